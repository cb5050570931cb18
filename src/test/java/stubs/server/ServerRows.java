package stubs.server;

import com.google.gson.JsonObject;

/** Test access to one stored row of the stand-in server, to change what the data file seeded. */
public final class ServerRows {

    private ServerRows() {
    }

    public static void set(StandInServer s, String table, String key, long id, String field, String value) {
        synchronized (s) {
            JsonObject row = s.one(table, key, id, table + " " + id);
            row.addProperty(field, value);
        }
    }
}
