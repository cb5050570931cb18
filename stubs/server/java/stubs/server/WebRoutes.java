package stubs.server;

import static stubs.server.StandInServer.l;
import static stubs.server.StandInServer.s;
import static stubs.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in server: endpoints of the web pages and attendance/camera screens. */
final class WebRoutes {

    private static final Pattern SITE = Pattern.compile("/site/(\\d+)$");

    private WebRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        switch (key) {
            case "mobileNotification/list": // the class's notices, newest first, each linking to its page
                return noticeList(s, l(p, "userId"), l(p, "clsId"));
            case "mobileNotification/detail":
                return notice(s, l(p, "id"), l(p, "userId"));
            case "mobileJob/skipAddJobPage": // new-task form; posting it adds the task to the class
                return newTask(s, p);
            default:
                break;
        }
        Matcher site = SITE.matcher(path);
        if (site.find()) {
            return school(s, Long.parseLong(site.group(1)));
        }
        return null;
    }

    private static String noticeList(StandInServer s, long userId, long clsId) {
        List<JsonObject> list = s.where("notices", n -> l(n, "classId") == clsId);
        list.sort((a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime")));
        StringBuilder body = new StringBuilder("<h3>班级通知</h3>");
        if (list.isEmpty()) {
            body.append("<p>暂无通知</p>");
        }
        body.append("<ul>");
        for (JsonObject n : list) {
            boolean read = StandInServer.has(n.getAsJsonArray("readers"), userId);
            body.append("<li><a href=\"detail?id=").append(l(n, "id")).append("&amp;userId=").append(userId)
                    .append("\">").append(esc(str(n, "title"))).append("</a> <small>")
                    .append(StandInServer.time(l(n, "createTime"))).append("</small>")
                    .append(read ? "" : " <b>未读</b>").append("</li>");
        }
        return html("通知", body.append("</ul>").toString());
    }

    /** One notice; showing it to a user marks it read for that user. */
    private static String notice(StandInServer s, long id, long userId) {
        JsonObject n = s.one("notices", "id", id, "通知不存在");
        JsonArray readers = n.getAsJsonArray("readers");
        if (userId > 0 && !StandInServer.has(readers, userId)) {
            readers.add(userId);
        }
        StringBuilder body = new StringBuilder("<h3>").append(esc(str(n, "title"))).append("</h3><p><small>")
                .append(esc(s.name(l(n, "creatorId")))).append(" ").append(StandInServer.time(l(n, "createTime")))
                .append("</small></p><p>").append(esc(str(n, "content"))).append("</p>");
        for (String res : str(n, "resIds").split(",")) {
            if (!res.trim().isEmpty()) {
                body.append("<img style=\"max-width:100%\" src=\"../res/").append(res.trim()).append("\"/>");
            }
        }
        return html(str(n, "title"), body.toString());
    }

    private static String newTask(StandInServer s, Map<String, String> p) {
        long userId = l(p, "userId");
        long clsId = l(p, "clsId");
        String note = "";
        if (p.containsKey("name")) {
            if (s(p, "name").trim().isEmpty()) {
                note = "<p><b>请填写任务名称</b></p>";
            } else {
                s.one("classes", "clsid", clsId, "班级不存在");
                JsonObject t = new JsonObject();
                t.addProperty("taskId", s.nextId++);
                t.addProperty("classId", clsId);
                t.addProperty("creatorId", userId);
                t.addProperty("name", s(p, "name").trim());
                t.addProperty("content", s(p, "content"));
                t.addProperty("type", 1);
                t.addProperty("score", 0);
                t.addProperty("startTime", StandInServer.now());
                t.addProperty("finishTime", StandInServer.now() + 7 * 24 * 3600);
                t.add("attachments", new JsonArray());
                t.addProperty("isDeleted", 0);
                t.add("statuses", new JsonObject());
                s.table("tasks").add(t);
                note = "<p><b>已发布：" + esc(s(p, "name").trim()) + "</b></p>";
            }
        }
        return html("发布新任务", note + "<form method=\"post\" action=\"skipAddJobPage\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + userId + "\"/>"
                + "<input type=\"hidden\" name=\"clsId\" value=\"" + clsId + "\"/>"
                + "<p>任务名称<br/><input name=\"name\"/></p>"
                + "<p>任务内容<br/><textarea name=\"content\" rows=\"5\"></textarea></p>"
                + "<p><button type=\"submit\">发布</button></p></form>");
    }

    private static String school(StandInServer s, long schoolId) {
        JsonObject school = s.one("schools", "schoolid", schoolId, "学校不存在");
        StringBuilder body = new StringBuilder("<h3>").append(esc(str(school, "schoolName"))).append("</h3><p>班级：</p><ul>");
        for (JsonObject c : s.where("classes", c -> l(c, "schoolid") == schoolId)) {
            body.append("<li>").append(esc(str(c, "clsname"))).append("</li>");
        }
        return html(str(school, "schoolName"), body.append("</ul>").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
