/*
 * Stand-in for the app's servers (brivivan.example, school.example, ... :8086): one in-process HTTP server
 * used by the tests and the start command as the JVM's HTTP proxy, so the URLs in the code stay as they are.
 * In-memory state seeded from the classpath resource seed.json; answers are computed from that state.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

    private static final String RES_URL = "http://brivivan.example:8086/brivivan/res/";
    private static final int PAGE = 10;
    private static StandInServer instance;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    JsonObject db;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // phone -> verification code
    private final Random random = new Random();
    int nextId = 10000;

    /** Error answer: code other than 1000 with a message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StandInServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Starts over from the seed data. */
    public synchronized StandInServer reset() {
        db = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getClassLoader().getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        files.clear();
        codes.clear();
        nextId = 10000;
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    public static void main(String[] args) {
        System.out.println("StandInServer port " + start().port());
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int res = path.indexOf("/res/");
            if (res >= 0) {
                serveFile(ex, path.substring(res + 5));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, p);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String[] seg = path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
            String key = seg.length < 2 ? path : seg[seg.length - 2] + "/" + seg[seg.length - 1];
            Object out;
            int status = 200;
            try {
                out = route(key, p);
                if (out == null) {
                    out = area(path, key, p);
                }
                if (out == null) {
                    status = 404;
                    out = envelope(1404, "接口不存在", JsonNull.INSTANCE);
                }
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
            }
            if (out instanceof String) {
                send(ex, status, "text/html;charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, status, "application/octet-stream", (byte[]) out);
            } else {
                send(ex, status, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=UTF-8",
                    gson.toJson(envelope(1500, "服务器错误：" + e, JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text fields go to p, a file part is stored and its id put under "@file". */
    private void multipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                String id = Integer.toString(nextId++);
                files.put(id, bytes);
                fileNames.put(id, fileName);
                p.put("@" + name, id);
            } else if (name != null) {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    /** Uploaded files by id; any other id gets a small generated picture (seeded portraits). */
    private void serveFile(HttpExchange ex, String id) throws IOException {
        byte[] bytes = files.get(id);
        String name = fileNames.getOrDefault(id, "x.png");
        if (bytes == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((id.hashCode() % 360) / 360f, 0.4f, 0.95f)));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 14, 48, 48);
            g.fillOval(12, 62, 72, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("amr") ? "audio/amr"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    JsonObject ok(Object data) {
        JsonElement d = data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data
                : data instanceof String ? new com.google.gson.JsonPrimitive((String) data) : gson.toJsonTree(data);
        return envelope(1000, "操作成功", d);
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    static long l(Map<String, String> p, String k) {
        String v = s(p, k).trim();
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject one(String table, String key, long id, String missing) {
        List<JsonObject> found = where(table, o -> l(o, key) == id);
        if (found.isEmpty()) {
            throw new Fail(1006, missing);
        }
        return found.get(0);
    }

    boolean removeWhere(JsonArray a, Predicate<JsonObject> test) {
        boolean removed = false;
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() ? test.test(e.getAsJsonObject()) : test.test(wrap(e))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("v", e);
        return o;
    }

    static boolean has(JsonArray a, long v) {
        for (JsonElement e : a) {
            if (e.getAsLong() == v) {
                return true;
            }
        }
        return false;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
    }

    static <T> List<T> page(List<T> all, long pageNow, long size) {
        int from = (int) Math.max(0, (Math.max(pageNow, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, (int) Math.min(all.size(), from + size));
    }

    JsonObject user(long id) {
        return one("users", "userid", id, "用户不存在");
    }

    String name(long userId) {
        List<JsonObject> u = where("users", o -> l(o, "userid") == userId);
        return u.isEmpty() ? "" : str(u.get(0), "username");
    }

    String portrait(long userId) {
        List<JsonObject> u = where("users", o -> l(o, "userid") == userId);
        return u.isEmpty() ? "" : str(u.get(0), "portraiturl");
    }

    /** A user as the app's UserInfo reads it: class and school names filled in, membership list left out. */
    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("classes");
        List<JsonObject> cls = where("classes", c -> l(c, "clsid") == l(u, "clsId"));
        if (!cls.isEmpty()) {
            o.addProperty("clsName", str(cls.get(0), "clsname"));
        }
        List<JsonObject> school = where("schools", c -> l(c, "schoolid") == l(u, "schoolid"));
        if (!school.isEmpty()) {
            o.addProperty("schoolName", str(school.get(0), "schoolName"));
            o.addProperty("schoolWebsite", str(school.get(0), "schoolWebsite"));
        }
        return o;
    }

    JsonArray users(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject u : list) {
            a.add(userOut(u));
        }
        return a;
    }

    List<JsonObject> students(long clsId) {
        return where("users", u -> l(u, "userrole") == 8 && has(u.getAsJsonArray("classes"), clsId));
    }

    private static final String[] STUDENT_FIELDS = {"mainphone", "birthday", "fatherphone", "motherphone", "ffatherphone",
            "fmotherphone", "mfatherphone", "mmotherphone", "other"};

    /** Copies the posted student fields (name, birthday, phones) onto a stored student. */
    void fillStudent(JsonObject u, Map<String, String> p) {
        for (String k : new String[]{"userName", "username", "name"}) {
            if (p.containsKey(k)) {
                u.addProperty("username", p.get(k));
            }
        }
        JsonObject info = u.getAsJsonObject("stuInfo");
        for (String k : STUDENT_FIELDS) {
            if (p.containsKey(k)) {
                info.addProperty(k, p.get(k));
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * Endpoints and pages of the other areas, each in its own class: a JsonObject answers JSON, a String
     * an HTML page, a byte[] a file; null when the area has no such path.
     */
    private Object area(String path, String key, Map<String, String> p) {
        Object out = AccountRoutes.route(this, path, key, p);
        if (out == null) {
            out = WebRoutes.route(this, path, key, p);
        }
        if (out == null) {
            out = TreasuryRoutes.route(this, path, key, p);
        }
        if (out == null) {
            out = CircleRoutes.route(this, path, key, p);
        }
        if (out == null) {
            out = TaskRoutes.route(this, path, key, p);
        }
        if (out == null) {
            out = HomeRoutes.route(this, path, key, p);
        }
        return out;
    }

    private JsonObject route(String key, Map<String, String> p) {
        switch (key) {
            // ---- account
            case "adminInfo/login_app": {
                List<JsonObject> u = where("users", o -> str(o, "loginname").equals(s(p, "loginName"))
                        && str(o, "password").equals(s(p, "passWord")) && l(o, "userrole") == l(p, "userRole"));
                if (u.isEmpty()) {
                    throw new Fail(1001, "用户名或密码错误");
                }
                u.get(0).addProperty("registrationId", s(p, "registrationId"));
                return ok(userOut(u.get(0)));
            }
            case "adminInfo/quit":
                user(l(p, "userId")).remove("registrationId");
                return ok(null);
            case "adminInfo/resetPwd_app":
                user(l(p, "userId")).addProperty("password", "123456");
                return ok("123456");
            case "adminInfo/getValidateCode_app": {
                if (s(p, "phone").isEmpty()) {
                    throw new Fail(1005, "手机号为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(s(p, "phone"), code);
                return ok(code);
            }
            case "adminInfo/updUserInfo_app": {
                JsonObject u = user(l(p, "userId"));
                String phone = s(p, "phone");
                if (!phone.isEmpty() && !phone.equals(str(u, "cellphone"))) {
                    // a new number must have had a verification code sent to it
                    if (codes.remove(phone) == null) {
                        throw new Fail(1004, "请先获取验证码");
                    }
                    u.addProperty("cellphone", phone);
                }
                if (p.containsKey("portraitUrl")) {
                    u.addProperty("portraiturl", p.get("portraitUrl"));
                }
                if (p.containsKey("passWord")) {
                    u.addProperty("password", p.get("passWord"));
                }
                return ok(userOut(u));
            }

            // ---- classes and students
            case "cls/clsInfo_app": { // the parent's classes, each with its school's name
                JsonArray member = user(l(p, "userId")).getAsJsonArray("classes");
                JsonArray out = new JsonArray();
                for (JsonObject c : where("classes", c -> has(member, l(c, "clsid")))) {
                    JsonObject o = c.deepCopy();
                    List<JsonObject> school = where("schools", sc -> l(sc, "schoolid") == l(c, "schoolid"));
                    if (!school.isEmpty()) {
                        o.addProperty("schoolName", str(school.get(0), "schoolName"));
                    }
                    out.add(o);
                }
                return ok(out);
            }
            case "cls/clsStus_app":
                return ok(users(students(l(p, "clsId"))));
            case "cls/addStus_app": {
                long clsId = p.containsKey("clsId") ? l(p, "clsId") : l(p, "classId");
                JsonObject cls = one("classes", "clsid", clsId, "班级不存在");
                int id = nextId++;
                JsonObject u = new JsonObject();
                u.addProperty("userid", id);
                u.addProperty("loginname", "stu" + id);
                u.addProperty("password", "123456");
                u.addProperty("userrole", 8);
                u.addProperty("schoolid", l(cls, "schoolid"));
                u.addProperty("clsId", clsId);
                JsonArray member = new JsonArray();
                member.add(clsId);
                u.add("classes", member);
                JsonObject info = new JsonObject();
                info.addProperty("userid", id);
                u.add("stuInfo", info);
                fillStudent(u, p);
                table("users").add(u);
                return ok(Integer.toString(id));
            }
            case "cls/qryStus_app":
                return ok(userOut(user(l(p, "stuId"))));
            case "cls/modifyStus_app":
                fillStudent(user(l(p, "stuId")), p);
                return ok(null);
            case "cls/delStus_app": {
                long id = l(p, "stuId");
                if (!removeWhere(table("users"), u -> l(u, "userid") == id && l(u, "userrole") == 8)) {
                    throw new Fail(1006, "学生不存在");
                }
                removeWhere(table("cards"), c -> l(c, "userid") == id);
                return ok(null);
            }
            case "cls/clsTeaAndStu_app": {
                long clsId = l(p, "clsId");
                long role = l(p, "userRole");
                // 9 = everyone in the class (teachers and students), otherwise that role only
                return ok(users(where("users", u -> has(u.getAsJsonArray("classes"), clsId)
                        && (role == 9 || l(u, "userrole") == role))));
            }

            // ---- notices
            case "mobileNotification/publish_app": {
                JsonObject n = new JsonObject();
                int id = nextId++;
                n.addProperty("id", id);
                n.addProperty("creatorId", l(p, "creatorId"));
                n.addProperty("classId", l(p, "classId"));
                n.addProperty("title", s(p, "title"));
                n.addProperty("content", s(p, "content"));
                n.addProperty("resIds", s(p, "resIds"));
                n.addProperty("createTime", now());
                JsonArray readers = new JsonArray();
                readers.add(l(p, "creatorId"));
                n.add("readers", readers);
                table("notices").add(n);
                return ok(Integer.toString(id));
            }
            case "userNotification/getNotRead_app": {
                long userId = l(p, "userId");
                long clsId = l(p, "clsId");
                return ok(where("notices", n -> l(n, "classId") == clsId && !has(n.getAsJsonArray("readers"), userId)).size());
            }

            // ---- parental tasks
            case "mobileJob/getTaskList": {
                long clsId = l(p, "classId");
                long stuId = l(p, "stuId");
                List<JsonObject> list = where("tasks", t -> l(t, "classId") == clsId && l(t, "isDeleted") != 1);
                list.sort((a, b) -> Long.compare(l(b, "startTime"), l(a, "startTime")));
                JsonArray out = new JsonArray();
                for (JsonObject t : page(list, l(p, "pageIndex"), PAGE)) {
                    out.add(taskOut(t, stuId));
                }
                return ok(out);
            }
            case "mobileJob/updateJob":
                one("tasks", "taskId", l(p, "asmId"), "任务不存在").addProperty("isDeleted", l(p, "isDeleted"));
                return ok(null);
            case "mobileJob/updateTaskStatus":
                one("tasks", "taskId", l(p, "taskId"), "任务不存在").getAsJsonObject("statuses")
                        .addProperty(s(p, "studentId"), l(p, "status"));
                return ok(null);
            case "mobileJob/getJobMsgNum": {
                String userId = s(p, "userId");
                long clsId = l(p, "clsId");
                // new = not submitted yet and still open, as the task list marks them
                return ok(where("tasks", t -> l(t, "classId") == clsId && l(t, "isDeleted") != 1
                        && l(t.getAsJsonObject("statuses"), userId) < 4 && l(t, "finishTime") > now()).size());
            }
            case "mobileJob/getStudentAnswerList": {
                long taskId = l(p, "taskId");
                long stuId = l(p, "studentId");
                JsonArray out = new JsonArray();
                int n = 0;
                for (JsonObject a : where("answers", a -> l(a, "taskId") == taskId && l(a, "studentId") == stuId)) {
                    JsonObject o = a.deepCopy();
                    o.addProperty("answerNum", Integer.toString(++n));
                    if (!str(a, "resId").isEmpty()) {
                        o.addProperty("url", RES_URL + str(a, "resId"));
                    }
                    out.add(o);
                }
                return ok(out);
            }
            case "mobileJob/studentSubmitTask": { // api.example/service/…, fills getStudentAnswerList
                JsonObject t = one("tasks", "taskId", l(p, "taskId"), "任务不存在");
                for (JsonElement e : JsonParser.parseString(s(p, "message")).getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject();
                    a.addProperty("taskId", l(p, "taskId"));
                    a.addProperty("studentId", l(p, "studentId"));
                    if (str(a, "isPiGai").isEmpty()) {
                        a.addProperty("isPiGai", "0");
                    }
                    if (l(a, "createTime") == 0) {
                        a.addProperty("createTime", now());
                    }
                    table("answers").add(a);
                }
                // 4 = submitted (the app shows tasks below 4 as not done yet)
                JsonObject statuses = t.getAsJsonObject("statuses");
                if (l(statuses, s(p, "studentId")) < 4) {
                    statuses.addProperty(s(p, "studentId"), 4);
                }
                return ok(null);
            }

            // ---- attendance
            case "attendClsRecord/list_app": {
                long clsId = l(p, "clsId");
                JsonObject day = attendance(clsId, s(p, "day"));
                JsonArray list = new JsonArray();
                int into = 0;
                int off = 0;
                List<JsonObject> stus = students(clsId);
                for (JsonObject u : stus) {
                    long status = l(day, str(u, "userid"));
                    into += status == 1 ? 1 : 0;
                    off += status == 3 ? 1 : 0;
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", l(u, "userid"));
                    o.addProperty("userName", str(u, "username"));
                    o.addProperty("status", status);
                    o.addProperty("portraiturl", str(u, "portraiturl"));
                    list.add(o);
                }
                JsonObject r = new JsonObject();
                r.addProperty("into", into);
                r.addProperty("off", off);
                r.addProperty("sum", stus.size());
                r.add("list", list);
                return ok(r);
            }
            case "attendClsRecord/setStatus_app": {
                long status = l(p, "status");
                if (status < 1 || status > 3) {
                    throw new Fail(1007, "考勤状态错误");
                }
                JsonObject day = attendance(l(p, "clsId"), s(p, "day"));
                for (String id : s(p, "stuIds").split(",")) {
                    if (!id.isEmpty()) {
                        day.addProperty(id.trim(), status);
                    }
                }
                return ok(null);
            }

            // ---- class circle
            case "classMessage/list_app": {
                long clsId = l(p, "clsId");
                long type = p.containsKey("messageType") ? l(p, "messageType") : -1;
                List<JsonObject> list = where("feeds", f -> l(f, "clsId") == clsId && (type < 0 || l(f, "type") == type));
                list.sort((a, b) -> l(a, "createTime") != l(b, "createTime") ? Long.compare(l(b, "createTime"), l(a, "createTime"))
                        : Long.compare(l(b, "messageId"), l(a, "messageId"))); // newest first
                JsonArray out = new JsonArray();
                for (JsonObject f : page(list, l(p, "pageNow"), p.containsKey("pageSize") ? l(p, "pageSize") : PAGE)) {
                    JsonObject o = feedOut(f);
                    if (f.has("libId")) { // a shared treasury item (宝库)
                        o.add("lib", TreasuryRoutes.feedLib(this, l(f, "libId"), l(p, "userId")));
                    }
                    out.add(o);
                }
                return ok(out);
            }
            case "classMessage/clsMsgCreate_app": {
                JsonObject f = new JsonObject();
                int id = nextId++;
                f.addProperty("messageId", id);
                f.addProperty("clsId", l(p, "clsId"));
                f.addProperty("type", l(p, "messageType"));
                f.addProperty("creatorId", l(p, "creatorId"));
                f.addProperty("content", s(p, "content"));
                f.addProperty("createTime", now());
                JsonArray res = new JsonArray();
                for (String r : s(p, "resIds").split(",")) {
                    if (!r.trim().isEmpty()) {
                        res.add(r.trim());
                    }
                }
                f.add("resIds", res);
                if (p.containsKey("libId")) { // a shared treasury item (TreasureCollection.share)
                    f.addProperty("libId", l(p, "libId"));
                }
                f.add("favours", new JsonArray());
                f.add("comments", new JsonArray());
                table("feeds").add(f);
                return ok(Integer.toString(id));
            }
            case "classMessage/deleteClsMsg_app": {
                JsonObject f = one("feeds", "messageId", l(p, "messageId"), "动态不存在");
                if (l(f, "creatorId") != l(p, "creatorId")) {
                    throw new Fail(1003, "只能删除自己发布的动态");
                }
                table("feeds").remove(f);
                return ok(null);
            }
            case "classMessage/insertFavour_app": {
                JsonArray favours = one("feeds", "messageId", l(p, "messageId"), "动态不存在").getAsJsonArray("favours");
                if (!has(favours, l(p, "favourUserId"))) {
                    favours.add(l(p, "favourUserId"));
                }
                return ok(favours.size());
            }
            case "classMessage/cancleFavour_app": {
                JsonArray favours = one("feeds", "messageId", l(p, "messageId"), "动态不存在").getAsJsonArray("favours");
                long userId = l(p, "favourUserId");
                removeWhere(favours, o -> l(o, "v") == userId);
                return ok(favours.size());
            }
            case "classMessage/insertComment_app": {
                JsonObject f = one("feeds", "messageId", l(p, "messageId"), "动态不存在");
                JsonObject c = new JsonObject();
                int id = nextId++;
                c.addProperty("commentId", id);
                c.addProperty("creatorId", l(p, "commentUserId"));
                c.addProperty("content", s(p, "content"));
                c.addProperty("toUserId", l(p, "toUserId"));
                c.addProperty("createTime", now());
                f.getAsJsonArray("comments").add(c);
                return ok(Integer.toString(id));
            }
            case "classMessage/deleteComment_app": {
                long id = l(p, "messageCommentId");
                for (JsonObject f : where("feeds", f -> true)) {
                    if (removeWhere(f.getAsJsonArray("comments"), c -> l(c, "commentId") == id)) {
                        return ok(null);
                    }
                }
                throw new Fail(1006, "评论不存在");
            }

            // ---- sign cards
            case "card/list_app": {
                long userId = l(p, "userId");
                return ok(where("cards", c -> l(c, "userid") == userId));
            }
            case "card/add_app": {
                long role = l(p, "role");
                if (role < 1 || role > 7) {
                    throw new Fail(1007, "角色错误");
                }
                List<JsonObject> found = where("cards", c -> str(c, "cardid").equals(s(p, "cardId")));
                JsonObject c;
                if (found.isEmpty()) {
                    c = new JsonObject();
                    c.addProperty("cardid", s(p, "cardId"));
                    c.addProperty("cardinfo", "");
                    c.addProperty("machineid", 0);
                    c.addProperty("cardtype", 1);
                    table("cards").add(c);
                } else if (l(c = found.get(0), "userid") != 0 && l(c, "userid") != l(p, "userId")) {
                    // bound to someone else; the same parent adding it again changes its role
                    throw new Fail(1002, "该卡已被绑定");
                }
                user(l(p, "userId"));
                c.addProperty("userid", l(p, "userId"));
                c.addProperty("role", role);
                return ok(null);
            }
            case "card/update_app": { // unbind
                List<JsonObject> found = where("cards", c -> str(c, "cardid").equals(s(p, "cardId")));
                if (found.isEmpty()) {
                    throw new Fail(1006, "考勤卡不存在");
                }
                found.get(0).addProperty("userid", 0);
                found.get(0).addProperty("role", 0);
                return ok(null);
            }

            // ---- baby video (brivivan.example/brivivan/… and school.example/app/…)
            case "camera/list_apps": {
                long schoolId = l(p, "schoolId");
                long clsId = l(p, "clsId");
                String window = str(one("classes", "clsid", clsId, "班级不存在"), "viewTime");
                Calendar c = Calendar.getInstance();
                String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                String[] range = window.split("-");
                // the cameras are listed either way; outside the class's viewing hours the code is 1200
                JsonArray cams = new JsonArray();
                for (JsonObject cam : where("cameras", cam -> l(cam, "schoolid") == schoolId && l(cam, "clsid") == clsId)) {
                    cams.add(cam);
                }
                if (hm.compareTo(range[0]) < 0 || hm.compareTo(range[1]) >= 0) {
                    return envelope(1200, "观看时间：" + window + "，现在不在观看时间内", cams);
                }
                return envelope(1000, "观看时间：" + window, cams);
            }

            // ---- upload (brivivan.example/brivivan/… and api.example/service/…)
            case "uploadFile/uploadLocal":
                if (!p.containsKey("@file")) {
                    throw new Fail(1008, "没有上传文件");
                }
                return ok(p.get("@file"));

            // ---- leave messages
            case "leaveMessage/list": {
                long userId = l(p, "userId");
                List<JsonObject> threads = threads(userId);
                threads.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
                JsonArray out = new JsonArray();
                for (JsonObject t : page(threads, l(p, "page"), PAGE)) {
                    JsonObject last = last(t);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", l(t, "id"));
                    o.addProperty("messageId", l(t, "id"));
                    o.addProperty("createId", l(t, "createId"));
                    o.addProperty("createName", name(l(t, "createId")));
                    o.addProperty("headImg", portrait(l(last, "createId")));
                    o.addProperty("reciver", str(t, "reciver"));
                    o.addProperty("comment", str(last, "comment"));
                    o.addProperty("isReaded", has(t.getAsJsonArray("readers"), userId) ? 1 : 0);
                    o.addProperty("createTime", l(last, "createTime"));
                    out.add(o);
                }
                return ok(out);
            }
            case "leaveMessage/detail": {
                JsonObject t = one("leaveMessages", "id", l(p, "id"), "留言不存在");
                if (!has(t.getAsJsonArray("readers"), l(p, "userId"))) {
                    t.getAsJsonArray("readers").add(l(p, "userId"));
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("messages")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("messageId", l(t, "id"));
                    o.addProperty("createName", name(l(o, "createId")));
                    o.addProperty("headImg", portrait(l(o, "createId")));
                    out.add(o);
                }
                return ok(out);
            }
            case "leaveMessage/msgNum": {
                long userId = l(p, "userId");
                int notRead = 0;
                int read = 0;
                for (JsonObject t : threads(userId)) {
                    if (has(t.getAsJsonArray("readers"), userId)) {
                        read++;
                    } else {
                        notRead++;
                    }
                }
                JsonObject out = ok(Integer.toString(notRead));
                out.addProperty("notRead", notRead);
                out.addProperty("msgRead", read);
                return out;
            }
            case "leaveMessage/detailPerson": {
                JsonObject t = one("leaveMessages", "id", l(p, "id"), "留言不存在");
                Set<Long> ids = participants(t);
                return ok(users(where("users", u -> ids.contains(l(u, "userid")))));
            }
            case "leaveMessage/check": { // school.example/app/…: id of the thread with exactly these people, or 0
                JsonObject probe = new JsonObject();
                probe.addProperty("createId", s(p, "createId"));
                probe.addProperty("reciver", s(p, "reciver"));
                Set<Long> ids = participants(probe);
                List<JsonObject> found = where("leaveMessages", t -> participants(t).equals(ids));
                return ok(found.isEmpty() ? 0 : l(found.get(0), "id"));
            }
            case "leaveMessage/add": { // api.example/app/…: new thread, data = its id
                JsonObject t = new JsonObject();
                int id = nextId++;
                t.addProperty("id", id);
                t.addProperty("createId", l(p, "createId"));
                t.addProperty("reciver", s(p, "reciver"));
                t.add("readers", new JsonArray());
                t.add("messages", new JsonArray());
                addMessage(t, p);
                table("leaveMessages").add(t);
                return ok(Integer.toString(id));
            }
            case "leaveMessage/reply":
                addMessage(one("leaveMessages", "id", l(p, "messageId"), "留言不存在"), p);
                return ok(null);
            default:
                return null;
        }
    }

    private JsonObject taskOut(JsonObject t, long stuId) {
        JsonObject o = t.deepCopy();
        o.remove("statuses");
        long taskId = l(t, "taskId");
        o.addProperty("asmId", taskId);
        o.addProperty("creatorName", name(l(t, "creatorId")));
        // "MM-dd HH:mm": the list shows the first five characters (the day)
        SimpleDateFormat day = new SimpleDateFormat("MM-dd HH:mm");
        o.addProperty("startTimeString", day.format(new Date(l(t, "startTime") * 1000)));
        o.addProperty("finishTimeString", day.format(new Date(l(t, "finishTime") * 1000)));
        o.addProperty("status", stuId > 0 ? l(t.getAsJsonObject("statuses"), Long.toString(stuId)) : 0);
        // students who answered, and those whose last answer has no teacher reply after it
        Map<Long, String> lastBy = new HashMap<>();
        for (JsonObject a : where("answers", a -> l(a, "taskId") == taskId)) {
            lastBy.put(l(a, "studentId"), str(a, "isPiGai"));
        }
        o.addProperty("submitCount", lastBy.size());
        o.addProperty("needCorrectedCount", lastBy.values().stream().filter(v -> !v.equals("1")).count());
        return o;
    }

    private JsonObject feedOut(JsonObject f) {
        JsonObject o = new JsonObject();
        long creatorId = l(f, "creatorId");
        o.addProperty("messageId", l(f, "messageId"));
        o.addProperty("UID", str(f, "messageId"));
        o.addProperty("type", l(f, "type"));
        o.addProperty("content", str(f, "content"));
        o.addProperty("createTime", l(f, "createTime"));
        JsonObject creator = new JsonObject();
        creator.addProperty("userId", creatorId);
        creator.addProperty("userName", name(creatorId));
        creator.addProperty("portraiturl", portrait(creatorId));
        o.add("creator", creator);
        JsonArray images = new JsonArray();
        for (JsonElement r : f.getAsJsonArray("resIds")) {
            JsonObject img = new JsonObject();
            img.addProperty("path", RES_URL + r.getAsString());
            img.addProperty("thumbnailPath", RES_URL + r.getAsString());
            img.addProperty("resId", r.getAsLong());
            img.addProperty("createTime", str(f, "createTime"));
            img.addProperty("createName", name(creatorId));
            images.add(img);
        }
        o.add("images", images);
        JsonArray comments = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("messageId", l(f, "messageId"));
            c.addProperty("userName", name(l(c, "creatorId")));
            comments.add(c);
        }
        o.add("comments", comments);
        JsonArray favours = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("favours")) {
            JsonObject fav = new JsonObject();
            fav.addProperty("creatorId", e.getAsLong());
            fav.addProperty("userName", name(e.getAsLong()));
            favours.add(fav);
        }
        o.add("favours", favours);
        return o;
    }

    /** Status per student of one class on one day ("yyyyMMdd"); absent = 0, not recorded yet. */
    private JsonObject attendance(long clsId, String day) {
        JsonObject all = db.getAsJsonObject("attendance");
        String k = clsId + ":" + day;
        if (!all.has(k)) {
            all.add(k, new JsonObject());
        }
        return all.getAsJsonObject(k);
    }

    private static Set<Long> participants(JsonObject t) {
        Set<Long> ids = new HashSet<>();
        ids.add(l(t, "createId"));
        for (String r : str(t, "reciver").split(",")) {
            if (!r.trim().isEmpty()) {
                ids.add(Long.parseLong(r.trim()));
            }
        }
        return ids;
    }

    private List<JsonObject> threads(long userId) {
        return where("leaveMessages", t -> participants(t).contains(userId));
    }

    private static JsonObject last(JsonObject t) {
        JsonArray m = t.getAsJsonArray("messages");
        return m.get(m.size() - 1).getAsJsonObject();
    }

    private static long lastTime(JsonObject t) {
        return l(last(t), "createTime");
    }

    /** Appends a message; only its sender has read the thread afterwards. */
    private void addMessage(JsonObject t, Map<String, String> p) {
        JsonObject m = new JsonObject();
        m.addProperty("createId", l(p, "createId"));
        m.addProperty("comment", s(p, "comment"));
        m.addProperty("reciver", s(p, "reciver")); // whom the message goes to
        m.addProperty("createTime", now());
        t.getAsJsonArray("messages").add(m);
        JsonArray readers = new JsonArray();
        readers.add(l(p, "createId"));
        t.add("readers", readers);
    }
}
