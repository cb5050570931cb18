package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: endpoints of the class circle and albums. Albums are kept in "albums" (flag 1 class / 2 mine,
 * createTime in ms) and their pictures in "albumPictures" (resId of an upload, createTime in s). Album 0 is the
 * default album: for flag 2 the parent's own pictures with albumId 0, for flag 1 the pictures of the class's
 * feeds. The same paths answer on every host and prefix the app uses (album.example/api/…, api.example/app/…,
 * yz.example/brivivan/…, server.example/brivivan/…), since routing is on the last two path segments.
 */
final class CircleRoutes {

    static final String RES_URL = "http://brivivan.example:8086/brivivan/res/";

    private CircleRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        switch (key) {
            case "album/defaultAlbum": {
                List<JsonObject> pics = pictures(s, 0, StandInServer.l(p, "flag"), StandInServer.l(p, "userId"), StandInServer.l(p, "clsId"));
                JsonObject o = new JsonObject();
                o.addProperty("albumId", 0);
                o.addProperty("albumName", "默认相册");
                o.addProperty("albumDescription", StandInServer.l(p, "flag") == 1 ? "班级圈里的照片" : "未归入相册的照片");
                o.addProperty("createTime", 0);
                o.addProperty("creatorName", "");
                o.addProperty("albumNum", pics.size());
                if (!pics.isEmpty()) {
                    o.addProperty("newPage", RES_URL + StandInServer.str(pics.get(0), "resId"));
                }
                return s.ok(o);
            }
            case "album/AlbumList": {
                long flag = StandInServer.l(p, "flag");
                long userId = StandInServer.l(p, "userId");
                long clsId = StandInServer.l(p, "clsId");
                List<JsonObject> list = s.where("albums", a -> StandInServer.l(a, "flag") == flag
                        && (flag == 2 ? StandInServer.l(a, "ownerId") == userId : StandInServer.l(a, "clsId") == clsId));
                list.sort((a, b) -> Long.compare(StandInServer.l(b, "createTime"), StandInServer.l(a, "createTime")));
                JsonArray out = new JsonArray();
                for (JsonObject a : list) {
                    out.add(albumOut(s, a));
                }
                return s.ok(out);
            }
            case "album/albumPicture":
                return s.ok(byDay(s, pictures(s, StandInServer.l(p, "albumId"), StandInServer.l(p, "flag"),
                        StandInServer.l(p, "userId"), StandInServer.l(p, "clsId")), StandInServer.l(p, "albumId"), StandInServer.l(p, "clsId")));
            case "album/createAlbum": {
                long userId = StandInServer.l(p, "userId");
                String name = StandInServer.s(p, "albumName").trim();
                if (name.isEmpty()) {
                    throw new StandInServer.Fail(1007, "相册名不能为空");
                }
                long flag = StandInServer.l(p, "userRole") == 8 ? 2 : 1;
                if (!s.where("albums", a -> StandInServer.l(a, "ownerId") == userId && StandInServer.l(a, "flag") == flag
                        && StandInServer.str(a, "albumName").equals(name)).isEmpty()) {
                    throw new StandInServer.Fail(1009, "相册名已存在");
                }
                JsonObject a = new JsonObject();
                int id = s.nextId++;
                a.addProperty("albumId", id);
                a.addProperty("flag", flag);
                a.addProperty("ownerId", userId);
                a.addProperty("clsId", StandInServer.l(p, "clsId"));
                a.addProperty("albumName", name);
                a.addProperty("albumDescription", StandInServer.s(p, "albumDescription"));
                a.addProperty("createTime", System.currentTimeMillis());
                s.table("albums").add(a);
                JsonObject out = s.ok(id);
                out.addProperty("msg", "创建相册成功");
                return out;
            }
            case "album/editAlbum": {
                JsonObject a = s.one("albums", "albumId", StandInServer.l(p, "albumId"), "相册不存在");
                String name = StandInServer.s(p, "albumName").trim();
                if (name.isEmpty()) {
                    throw new StandInServer.Fail(1007, "相册名不能为空");
                }
                a.addProperty("albumName", name);
                a.addProperty("albumDescription", StandInServer.s(p, "albumDescription"));
                return s.ok(null);
            }
            case "album/deleteAlbum": {
                long albumId = StandInServer.l(p, "albumId");
                JsonObject a = s.one("albums", "albumId", albumId, "相册不存在");
                s.table("albums").remove(a);
                s.removeWhere(s.table("albumPictures"), r -> StandInServer.l(r, "albumId") == albumId);
                return s.ok(null);
            }
            case "album/deletePicture": {
                long albumId = StandInServer.l(p, "albumId");
                List<String> ids = ids(p);
                if (!s.removeWhere(s.table("albumPictures"), r -> StandInServer.l(r, "albumId") == albumId
                        && ids.contains(StandInServer.str(r, "resId")))) {
                    throw new StandInServer.Fail(1006, "照片不存在");
                }
                return s.ok(null);
            }
            case "album/insertPictureToAlbum": {
                long albumId = StandInServer.l(p, "albumId");
                long userId = StandInServer.l(p, "userId");
                long ownerId = albumId == 0 ? userId : StandInServer.l(s.one("albums", "albumId", albumId, "相册不存在"), "ownerId");
                List<String> ids = ids(p);
                if (ids.isEmpty()) {
                    throw new StandInServer.Fail(1008, "没有选择照片");
                }
                for (String resId : ids) {
                    if (s.where("albumPictures", r -> StandInServer.l(r, "albumId") == albumId
                            && StandInServer.l(r, "ownerId") == ownerId && StandInServer.str(r, "resId").equals(resId)).isEmpty()) {
                        JsonObject r = new JsonObject();
                        r.addProperty("albumId", albumId);
                        r.addProperty("ownerId", ownerId);
                        r.addProperty("clsId", StandInServer.l(p, "clsId"));
                        r.addProperty("resId", resId);
                        r.addProperty("userId", userId);
                        r.addProperty("createTime", StandInServer.now());
                        s.table("albumPictures").add(r);
                    }
                }
                return s.ok(null);
            }
            default:
                return null;
        }
    }

    private static List<String> ids(Map<String, String> p) {
        List<String> ids = new ArrayList<>();
        for (String r : StandInServer.s(p, "resId").split(",")) {
            if (!r.trim().isEmpty()) {
                ids.add(r.trim());
            }
        }
        return ids;
    }

    /** Pictures of an album, newest first: {resId, userId, createTime (s)}. */
    static List<JsonObject> pictures(StandInServer s, long albumId, long flag, long userId, long clsId) {
        List<JsonObject> pics = new ArrayList<>();
        if (albumId == 0 && flag == 1) {
            for (JsonObject f : s.where("feeds", f -> StandInServer.l(f, "clsId") == clsId)) {
                for (JsonElement r : f.getAsJsonArray("resIds")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("resId", r.getAsString());
                    o.addProperty("userId", StandInServer.l(f, "creatorId"));
                    o.addProperty("createTime", StandInServer.l(f, "createTime"));
                    pics.add(o);
                }
            }
        } else {
            pics.addAll(s.where("albumPictures", r -> StandInServer.l(r, "albumId") == albumId
                    && (albumId != 0 || StandInServer.l(r, "ownerId") == userId)));
        }
        pics.sort((a, b) -> Long.compare(StandInServer.l(b, "createTime"), StandInServer.l(a, "createTime")));
        return pics;
    }

    private static JsonObject albumOut(StandInServer s, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"albumId", "albumName", "albumDescription", "createTime"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("creatorName", s.name(StandInServer.l(a, "ownerId")));
        List<JsonObject> pics = pictures(s, StandInServer.l(a, "albumId"), StandInServer.l(a, "flag"), 0, 0);
        o.addProperty("albumNum", pics.size());
        if (!pics.isEmpty()) {
            o.addProperty("newPage", RES_URL + StandInServer.str(pics.get(0), "resId"));
        }
        return o;
    }

    /** One entry per day, newest day first; a day's pictures as parallel comma lists. */
    private static JsonArray byDay(StandInServer s, List<JsonObject> pics, long albumId, long clsId) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject r : pics) {
            days.computeIfAbsent(day.format(new Date(StandInServer.l(r, "createTime") * 1000)), k -> new ArrayList<>()).add(r);
        }
        JsonArray out = new JsonArray();
        for (List<JsonObject> list : days.values()) {
            List<String> ids = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<String> times = new ArrayList<>();
            for (JsonObject r : list) {
                ids.add(StandInServer.str(r, "resId"));
                urls.add(RES_URL + StandInServer.str(r, "resId"));
                names.add(s.name(StandInServer.l(r, "userId")));
                times.add(StandInServer.str(r, "createTime"));
            }
            JsonObject res = new JsonObject();
            res.addProperty("resname", "");
            res.addProperty("url", String.join(",", urls));
            res.addProperty("thumbnailurl", String.join(",", urls));
            res.addProperty("resid", Long.parseLong(ids.get(0)));
            res.addProperty("userName", String.join(",", names));
            res.addProperty("createTimes", String.join(",", times));
            JsonObject o = new JsonObject();
            o.addProperty("albumId", albumId);
            o.addProperty("createTime", times.get(0));
            o.addProperty("clsId", clsId);
            o.addProperty("resIds", String.join(",", ids));
            o.add("res", res);
            out.add(o);
        }
        return out;
    }
}
