package stubs.server;

import java.util.Map;

/** Stand-in server: endpoints of the treasury (宝库). */
final class TreasuryRoutes {

    private TreasuryRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        return null;
    }
}
