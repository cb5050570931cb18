package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the account screens (update check). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
