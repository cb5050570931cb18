package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Stand-in server: endpoints of the account screens (update check). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        switch (key) {
            case "appVersion/updateVesion_app": // the newest version, from the data file
                return s.ok(s.db.getAsJsonObject("appVersion"));
            case "yzyt/yzyt.apk": // BriviVanActions.APK_URL: a small zip naming the newest version
                return apk(s.db.getAsJsonObject("appVersion"));
            default:
                return null;
        }
    }

    private static byte[] apk(JsonObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((StandInServer.l(version, "versionCode") + " " + StandInServer.str(version, "versionName"))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
