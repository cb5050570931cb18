package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the start, sign-in and home screen. */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
