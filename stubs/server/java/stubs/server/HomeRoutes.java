package stubs.server;

import static stubs.server.StandInServer.l;
import static stubs.server.StandInServer.s;
import static stubs.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: endpoints of the start, sign-in and home screen. The home's token (token/getTeaToken)
 * names the parent to the notice pages it opens (http://203.0.113.1/youjiao/yjparentmobilenotification).
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        switch (key) {
            case "token/getTeaToken": {
                long userId = l(p, "userId");
                s.user(userId);
                List<JsonObject> held = s.where("tokens", t -> l(t, "userid") == userId);
                if (!held.isEmpty()) {
                    return s.ok(str(held.get(0), "token"));
                }
                JsonObject t = new JsonObject();
                t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                t.addProperty("userid", userId);
                s.table("tokens").add(t);
                return s.ok(str(t, "token"));
            }
            case "youjiao/yjparentmobilenotification":
                return noticeList(s, p);
            case "yjparentmobilenotification/detail":
                return noticeDetail(s, p);
            default:
                return null;
        }
    }

    /** The parent that the token was handed to, or null. */
    private static JsonObject tokenUser(StandInServer s, Map<String, String> p) {
        List<JsonObject> held = s.where("tokens", t -> str(t, "token").equals(s(p, "tokenId")));
        return held.isEmpty() ? null : s.user(l(held.get(0), "userid"));
    }

    /** The notices of the parent's classes, newest first, unread ones marked, each linking to its page. */
    private static String noticeList(StandInServer s, Map<String, String> p) {
        JsonObject user = tokenUser(s, p);
        if (user == null) {
            return html("通知", "<p>登录已失效，请重新登录</p>");
        }
        long userId = l(user, "userid");
        JsonArray classes = user.getAsJsonArray("classes");
        List<JsonObject> notices = s.where("notices", n -> StandInServer.has(classes, l(n, "classId")));
        notices.sort((a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime")));
        StringBuilder body = new StringBuilder();
        if (notices.isEmpty()) {
            body.append("<p>暂无通知</p>");
        }
        for (JsonObject n : notices) {
            boolean read = StandInServer.has(n.getAsJsonArray("readers"), userId);
            body.append("<p><a href=\"yjparentmobilenotification/detail?id=").append(l(n, "id"))
                    .append("&amp;tokenId=").append(esc(s(p, "tokenId"))).append("\">")
                    .append(read ? "" : "[未读] ").append(esc(str(n, "title"))).append("</a><br>")
                    .append(StandInServer.time(l(n, "createTime"))).append("</p>");
        }
        return html("通知", body.toString());
    }

    /** One notice of the parent's classes; opening it marks it read. */
    private static String noticeDetail(StandInServer s, Map<String, String> p) {
        JsonObject user = tokenUser(s, p);
        if (user == null) {
            return html("通知详情", "<p>登录已失效，请重新登录</p>");
        }
        long id = l(p, "id");
        List<JsonObject> found = s.where("notices", n -> l(n, "id") == id
                && StandInServer.has(user.getAsJsonArray("classes"), l(n, "classId")));
        if (found.isEmpty()) {
            return html("通知详情", "<p>通知不存在</p>");
        }
        JsonObject n = found.get(0);
        if (!StandInServer.has(n.getAsJsonArray("readers"), l(user, "userid"))) {
            n.getAsJsonArray("readers").add(l(user, "userid"));
        }
        return html(str(n, "title"), "<p>" + StandInServer.time(l(n, "createTime")) + " " + esc(s.name(l(n, "creatorId")))
                + "</p><p>" + esc(str(n, "content")) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
