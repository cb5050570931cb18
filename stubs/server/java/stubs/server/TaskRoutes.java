/*
 * Maps request keys to handlers and keeps its data in the shared server's tables, and any other
 * key gives null. The leave pages are rendered as HTML strings. A leave is refused only when a
 * field is blank or when its end date sorts before its start as text. The answer-zip endpoints
 * answer with JSON or with the stored file's bytes, and a zip is accepted once it holds an entry
 * named after the assignment.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in server: the leave (请假) web pages the parent's WebView walks through (brivivan/leave/…):
 * skipLeavePage (the form) → skipDatePage (choose dates) → leave_App (stores the leave) → leaveList.
 * The task and leaveMessage JSON endpoints are in StandInServer.route. The other version's answer screen
 * uploads an assignment's answers as a zip (203.0.113.10 …/StudentAssignment.action?submitAnswerZip) and
 * fetches them back (?downloadAnswerZip); both answer {"errorCode": n}, 0 meaning done.
 */
final class TaskRoutes {

    private TaskRoutes() {
    }

    static Object route(StandInServer s, String path, String key, Map<String, String> p) {
        switch (key) {
            case "leave/skipLeavePage":
                return leavePage(s, p, "");
            case "leave/skipDatePage":
                return datePage(p);
            case "leave/leave_App":
                return postLeave(s, p);
            case "leave/leaveList":
                return leaveList(s, StandInServer.l(p, "userId"));
            case "mobile/StudentAssignment.action":
                return p.containsKey("submitAnswerZip") ? submitAnswerZip(s, p)
                        : p.containsKey("downloadAnswerZip") ? downloadAnswerZip(s, p) : null;
            default:
                return null;
        }
    }

    private static String leavePage(StandInServer s, Map<String, String> p, String error) {
        JsonObject u = s.user(StandInServer.l(p, "userId"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String start = p.getOrDefault("startDate", today);
        String end = p.getOrDefault("endDate", start);
        String ids = "userId=" + StandInServer.l(p, "userId") + "&clsId=" + StandInServer.l(p, "clsId");
        return html("请假", (error.isEmpty() ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<p>幼儿：" + esc(StandInServer.str(u, "username")) + "</p>"
                + "<form method=\"post\" action=\"leave_App\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + StandInServer.l(p, "userId") + "\">"
                + "<input type=\"hidden\" name=\"clsId\" value=\"" + StandInServer.l(p, "clsId") + "\">"
                + "<p>开始：<input name=\"startDate\" value=\"" + esc(start) + "\"></p>"
                + "<p>结束：<input name=\"endDate\" value=\"" + esc(end) + "\"></p>"
                + "<p><a href=\"skipDatePage?" + ids + "\">选择日期</a></p>"
                + "<p>原因：<textarea name=\"reason\"></textarea></p>"
                + "<p><button type=\"submit\">提交</button></p></form>"
                + "<p><a href=\"leaveList?" + ids + "\">请假记录</a></p>");
    }

    private static String datePage(Map<String, String> p) {
        StringBuilder days = new StringBuilder();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String ids = "userId=" + StandInServer.l(p, "userId") + "&clsId=" + StandInServer.l(p, "clsId");
        for (int i = 0; i < 7; i++) {
            String d = f.format(new Date(now + i * 86400000L));
            days.append("<li><a href=\"skipLeavePage?").append(ids).append("&startDate=").append(d)
                    .append("&endDate=").append(d).append("\">").append(d).append("</a></li>");
        }
        return html("选择日期", "<ul>" + days + "</ul>");
    }

    /** Stores the leave and goes on to the leave list; a missing date or reason shows the form again. */
    private static String postLeave(StandInServer s, Map<String, String> p) {
        long userId = StandInServer.l(p, "userId");
        s.user(userId);
        String start = StandInServer.s(p, "startDate").trim();
        String end = StandInServer.s(p, "endDate").trim();
        String reason = StandInServer.s(p, "reason").trim();
        if (start.isEmpty() || end.isEmpty() || reason.isEmpty()) {
            return leavePage(s, p, "请填写日期和原因");
        }
        if (end.compareTo(start) < 0) {
            return leavePage(s, p, "结束日期不能早于开始日期");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("id", s.nextId++);
        leave.addProperty("userId", userId);
        leave.addProperty("clsId", StandInServer.l(p, "clsId"));
        leave.addProperty("startDate", start);
        leave.addProperty("endDate", end);
        leave.addProperty("reason", reason);
        leave.addProperty("createTime", StandInServer.now());
        s.table("leaves").add(leave);
        String list = "leaveList?userId=" + userId + "&clsId=" + StandInServer.l(p, "clsId");
        return html("请假", "<p>已提交</p><p><a id=\"next\" href=\"" + list + "\">请假记录</a></p>"
                + "<script>location.replace('" + list + "');</script>");
    }

    private static String leaveList(StandInServer s, long userId) {
        List<JsonObject> leaves = s.where("leaves", o -> StandInServer.l(o, "userId") == userId);
        StringBuilder rows = new StringBuilder();
        for (int i = leaves.size() - 1; i >= 0; i--) {
            JsonObject o = leaves.get(i);
            rows.append("<li>").append(esc(StandInServer.str(o, "startDate"))).append(" 至 ")
                    .append(esc(StandInServer.str(o, "endDate"))).append("：").append(esc(StandInServer.str(o, "reason")))
                    .append("</li>");
        }
        return html("请假记录", leaves.isEmpty() ? "<p>暂无请假</p>" : "<ul>" + rows + "</ul>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Keeps the token holder's answer zip of the assignment (one per assignment and class; a new one replaces it). */
    private static JsonObject submitAnswerZip(StandInServer s, Map<String, String> p) {
        JsonObject user = answerUser(s, p);
        if (user == null) {
            return answerError(1, "登录已失效");
        }
        String assignmentId = StandInServer.s(p, "assignmentId");
        String classId = StandInServer.s(p, "classId");
        byte[] zip = s.files.get(StandInServer.s(p, "@file"));
        if (zip == null || !hasEntry(zip, assignmentId + ".json")) {
            return answerError(2, "答案包无效");
        }
        long userId = StandInServer.l(user, "userid");
        s.removeWhere(s.table("answerZips"), z -> StandInServer.l(z, "userid") == userId
                && StandInServer.str(z, "assignmentId").equals(assignmentId) && StandInServer.str(z, "classId").equals(classId));
        JsonObject z = new JsonObject();
        z.addProperty("userid", userId);
        z.addProperty("assignmentId", assignmentId);
        z.addProperty("classId", classId);
        z.addProperty("file", StandInServer.s(p, "@file"));
        z.addProperty("submitTime", StandInServer.now());
        s.table("answerZips").add(z);
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        return out;
    }

    /** The token holder's kept answer zip of the assignment. */
    private static Object downloadAnswerZip(StandInServer s, Map<String, String> p) {
        JsonObject user = answerUser(s, p);
        if (user == null) {
            return answerError(1, "登录已失效");
        }
        List<JsonObject> kept = s.where("answerZips", z -> StandInServer.l(z, "userid") == StandInServer.l(user, "userid")
                && StandInServer.str(z, "assignmentId").equals(StandInServer.s(p, "assignmentId"))
                && StandInServer.str(z, "classId").equals(StandInServer.s(p, "classId")));
        if (kept.isEmpty()) {
            return answerError(3, "没有已提交的答案");
        }
        return s.files.get(StandInServer.str(kept.get(0), "file"));
    }

    /** The parent the home's token (token/getTeaToken) was handed to, or null. */
    private static JsonObject answerUser(StandInServer s, Map<String, String> p) {
        List<JsonObject> held = s.where("tokens", t -> StandInServer.str(t, "token").equals(StandInServer.s(p, "tokenId")));
        return held.isEmpty() ? null : s.user(StandInServer.l(held.get(0), "userid"));
    }

    private static JsonObject answerError(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("message", message);
        return out;
    }

    private static boolean hasEntry(byte[] zip, String name) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
