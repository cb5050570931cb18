package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the web pages and attendance/camera screens. */
final class WebRoutes {

    private WebRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
