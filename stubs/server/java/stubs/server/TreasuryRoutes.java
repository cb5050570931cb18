/*
 * Answers the treasury keys from the shared server's tables and builds each item for the asking
 * user from that user's favourite and download rows. Media for any path under the library folder
 * is generated from the item's seconds rather than read from a stored file. Favourites and
 * downloads are kept once per user and item, and a play count grows in place on the item's own
 * row.
 */
package stubs.server;

import static stubs.server.StandInServer.l;
import static stubs.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: endpoints of the treasury (宝库). Categories (libTypes, by parent 1 听 / 2 看 / 3 学), their
 * sub-categories (libSubTypes) and items (libs, each for one age grade 1-4); favourites and downloads are kept per
 * user (libFavours, libDownloads) and shape what each item says to that user; play counts; search and hot topics.
 * The items' media are generated at their urls: silent MP3 frames, or an MP4 with a movie header, of the item's length.
 */
final class TreasuryRoutes {

    static final String MEDIA = "http://media.example:8086/file/youjiao/library/";

    private TreasuryRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        int media = path.indexOf("/file/youjiao/library/");
        if (media >= 0) {
            String file = path.substring(path.lastIndexOf('/') + 1);
            JsonObject lib = s.one("libs", "lib_id", Long.parseLong(file.substring(0, file.indexOf('.'))), "资源不存在");
            return file.endsWith(".mp4") ? mp4((int) l(lib, "seconds")) : mp3((int) l(lib, "seconds"));
        }
        long user = l(p, "userId");
        switch (key) {
            case "lib/libTypeId": {
                long parent = l(p, "libParentId");
                return s.ok(idNames(s.where("libTypes", t -> l(t, "parentId") == parent)));
            }
            case "lib/libTypeSonId": {
                long type = l(p, "libTypeId");
                return s.ok(idNames(s.where("libSubTypes", t -> l(t, "typeId") == type)));
            }
            case "lib/libType": { // one sub-category's items, for one age unless grade_Id is left out
                long type = l(p, "libTypeId");
                long grade = l(p, "grade_Id");
                return s.ok(group(items(s, s.where("libs", b -> l(b, "lib_type") == type
                        && (grade == 0 || l(b, "grade") == grade)), user)));
            }
            case "lib/getDownLoadList":
                return s.ok(group(items(s, mine(s, "libDownloads", user), user)));
            case "lib/favourList":
                return s.ok(group(items(s, mine(s, "libFavours", user), user)));
            case "lib/getDownLoadNums":
                return s.ok(Integer.toString(mine(s, "libDownloads", user).size()));
            case "lib/favourNum":
                return s.ok(Integer.toString(mine(s, "libFavours", user).size()));
            case "lib/libSearch":
                return s.ok(s.table("hotTopics"));
            case "lib/libSearchResult":
                return s.ok(search(s, StandInServer.s(p, "SearchName").trim(), user));
            case "lib/playNums": {
                JsonObject lib = s.one("libs", "lib_id", l(p, "libId"), "资源不存在");
                lib.addProperty("playNum", l(lib, "playNum") + 1);
                return s.ok(l(lib, "playNum"));
            }
            case "lib/favour":
                return s.ok(record(s, "libFavours", user, l(p, "libId")));
            case "lib/cancleFavour": {
                long libId = l(p, "libId");
                s.user(user);
                s.removeWhere(s.table("libFavours"), f -> l(f, "userId") == user && l(f, "libId") == libId);
                return s.ok(mine(s, "libFavours", user).size());
            }
            case "lib/downLoadList":
                return s.ok(record(s, "libDownloads", user, l(p, "libId")));
            default:
                return null;
        }
    }

    /** A shared item as a class-circle feed shows it (Feed.Lib). */
    static JsonObject feedLib(StandInServer s, long libId, long user) {
        JsonObject item = item(s, s.one("libs", "lib_id", libId, "资源不存在"), user);
        JsonObject lib = new JsonObject();
        lib.add("lib_id", item.get("lib_id"));
        lib.add("lib_name", item.get("lib_name"));
        lib.add("lib_type_name", item.get("type_name"));
        lib.add("lib_play_num", item.get("playNum"));
        lib.add("resSize", item.get("resSize"));
        lib.add("libUrl", item.get("url"));
        lib.add("favourState", item.get("favourState"));
        return lib;
    }

    private static JsonArray idNames(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("name", r.get("name"));
            out.add(o);
        }
        return out;
    }

    /** [{"libList":[…]}], the one group the screens read */
    private static JsonArray group(JsonArray items) {
        JsonObject g = new JsonObject();
        g.add("libList", items);
        JsonArray out = new JsonArray();
        out.add(g);
        return out;
    }

    private static JsonArray items(StandInServer s, List<JsonObject> libs, long user) {
        JsonArray out = new JsonArray();
        for (JsonObject lib : libs) {
            out.add(item(s, lib, user));
        }
        return out;
    }

    /** An item as this user sees it: favourState 0 (and collection) when a favourite, downLoad when downloaded. */
    private static JsonObject item(StandInServer s, JsonObject lib, long user) {
        long libId = l(lib, "lib_id");
        String name = str(lib, "lib_name");
        String typeName = str(s.one("libSubTypes", "id", l(lib, "lib_type"), "分类不存在"), "name");
        boolean favour = !s.where("libFavours", f -> l(f, "userId") == user && l(f, "libId") == libId).isEmpty();
        boolean down = !s.where("libDownloads", f -> l(f, "userId") == user && l(f, "libId") == libId).isEmpty();
        boolean video = name.endsWith(".mp4");
        int seconds = (int) l(lib, "seconds");
        long size = video ? mp4(seconds).length : mp3(seconds).length;
        JsonObject o = new JsonObject();
        o.addProperty("lib_id", libId);
        o.addProperty("lib_name", name);
        o.addProperty("url", MEDIA + libId + (video ? ".mp4" : ".mp3"));
        o.addProperty("lib_type", l(lib, "lib_type"));
        o.addProperty("type_name", typeName);
        o.addProperty("name", typeName);
        o.addProperty("lib_description", str(lib, "lib_description"));
        o.addProperty("playNum", l(lib, "playNum"));
        o.addProperty("favourState", favour ? 0 : 1);
        o.addProperty("collection", favour);
        o.addProperty("downLoad", down);
        o.addProperty("resSize", size);
        o.addProperty("rsSize", size);
        return o;
    }

    /** This user's favourites or downloads, newest first. */
    private static List<JsonObject> mine(StandInServer s, String table, long user) {
        List<JsonObject> libs = new ArrayList<>();
        for (JsonObject r : s.where(table, r -> l(r, "userId") == user)) {
            libs.add(s.one("libs", "lib_id", l(r, "libId"), "资源不存在"));
        }
        Collections.reverse(libs);
        return libs;
    }

    /** Adds (user, lib) to a per-user table once; answers the user's count there. */
    private static int record(StandInServer s, String table, long user, long libId) {
        s.user(user);
        s.one("libs", "lib_id", libId, "资源不存在");
        if (s.where(table, r -> l(r, "userId") == user && l(r, "libId") == libId).isEmpty()) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", user);
            r.addProperty("libId", libId);
            s.table(table).add(r);
        }
        return s.where(table, r -> l(r, "userId") == user).size();
    }

    /**
     * [{"name","searchNum","libList"}] for the first sub-category (else category) whose name holds the term, with
     * "listLib" = the items whose names hold it; [] when neither matches.
     */
    private static JsonArray search(StandInServer s, String term, long user) {
        JsonArray out = new JsonArray();
        if (term.isEmpty()) {
            return out;
        }
        JsonObject result = new JsonObject();
        List<JsonObject> subs = s.where("libSubTypes", t -> str(t, "name").contains(term));
        List<Long> types = new ArrayList<>();
        if (!subs.isEmpty()) {
            result.add("name", subs.get(0).get("name"));
            types.add(l(subs.get(0), "id"));
        } else {
            List<JsonObject> tops = s.where("libTypes", t -> str(t, "name").contains(term));
            if (!tops.isEmpty()) {
                result.add("name", tops.get(0).get("name"));
                long top = l(tops.get(0), "id");
                for (JsonObject sub : s.where("libSubTypes", t -> l(t, "typeId") == top)) {
                    types.add(l(sub, "id"));
                }
            }
        }
        if (result.has("name")) {
            JsonArray album = items(s, s.where("libs", b -> types.contains(l(b, "lib_type"))), user);
            result.addProperty("searchNum", album.size());
            result.add("libList", album);
        }
        List<JsonObject> named = s.where("libs", b -> str(b, "lib_name").contains(term));
        if (!named.isEmpty()) {
            result.add("listLib", items(s, named, user));
        }
        if (result.size() > 0) {
            out.add(result);
        }
        return out;
    }

    // ---------------------------------------------------------------- generated media

    /** Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono): about 38 frames a second. */
    static byte[] mp3(int seconds) {
        int frames = Math.max(1, Math.round(seconds * 44100f / 1152));
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** An MP4 with a movie header of the given length (no tracks) and an empty media box. */
    static byte[] mp4(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", ByteBuffer.allocate(16).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII)).array());
        ByteBuffer mvhd = ByteBuffer.allocate(100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(mvhd.position() + 10);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            mvhd.putInt(m);
        }
        mvhd.position(mvhd.position() + 24);
        mvhd.putInt(1);
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.array());
        box(out, "moov", moov.toByteArray());
        box(out, "mdat", new byte[seconds * 1024]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        out.writeBytes(ByteBuffer.allocate(8).putInt(8 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        out.writeBytes(body);
    }
}
