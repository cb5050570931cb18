package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the class circle and albums. */
final class CircleRoutes {

    private CircleRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
