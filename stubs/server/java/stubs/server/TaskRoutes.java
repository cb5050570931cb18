package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the parental tasks and leave messages. */
final class TaskRoutes {

    private TaskRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
