// Stand-in for the classroom backend the teacher app talks to (every ApiUrl path the app requests).
// JDK com.sun.net.httpserver + Gson; replies are computed from the in-memory Store loaded from seed.json.
// Transport per CONTRACT.md: POST form params (query params also read), reply {"code":0,"msg":"ok","data":...}
// or {"code":n,"msg":...}; session cookie sid=<token> set by /teacher/login; paging only with page+pageSize.
package classroom.server;

import classroom.server.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public class ClassroomServer {
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("/teacher/login", "/common/getLatestVersion",
            "/user/sendVerifyCode", "/user/getVerifyCodeTicket", "/teacher/resetPassword"));
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private volatile Store store = Store.load();

    /** Error reply: {"code":code,"msg":msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static ClassroomServer start(int port) throws IOException {
        ClassroomServer s = new ClassroomServer();
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed (sessions, codes and tickets are cleared too). */
    public synchronized void reset() {
        store = Store.load();
    }

    public Store getStore() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        ClassroomServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Classroom server stand-in at http://127.0.0.1:" + s.getPort());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/media/") || path.startsWith("/download/")) { // public files (video, apk): a few bytes
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4",
                    ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            try {
                Object data = route(path, p, ex);
                reply.put("code", 0);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (ApiError e) {
                reply.put("code", e.code);
                reply.put("msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.put("code", 500);
                reply.put("msg", e instanceof NumberFormatException ? "参数错误" : "服务器错误");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Teacher sessionTeacher(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split("[;,]")) {
                part = part.trim();
                if (part.startsWith("sid=") && store.sessions.containsKey(part.substring(4)))
                    return Store.find(store.teachers, store.sessions.get(part.substring(4)));
            }
        }
        return null;
    }

    private static ApiError fail(String msg) {
        return new ApiError(1, msg);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** Integer param, null when absent or empty. */
    private static Integer opt(Map<String, String> p, String k) {
        String v = str(p, k);
        return v.isEmpty() ? null : Integer.valueOf(v);
    }

    private static int req(Map<String, String> p, String k) {
        Integer v = opt(p, k);
        if (v == null) throw fail("缺少参数" + k);
        return v;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) l.add(Integer.valueOf(s.trim()));
        return l;
    }

    /** The whole list, or one page of it when both page (1-based) and pageSize are given. */
    private static List<?> page(List<?> list, Map<String, String> p) {
        Integer page = opt(p, "page"), size = opt(p, "pageSize");
        if (page == null || size == null) return list;
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Seed paths like "/media/v1.mp4" become absolute URLs on this server (as the client reached it). */
    private static String abs(HttpExchange ex, String s) {
        return s != null && s.startsWith("/") ? "http://" + ex.getRequestHeaders().getFirst("Host") + s : nz(s);
    }

    // ---------------------------------------------------------------- store queries

    private Clazz clazz(int id) {
        Clazz c = Store.find(store.clazzes, id);
        if (c == null) throw fail("班级不存在");
        return c;
    }

    private Homework homework(int id) {
        Homework h = Store.find(store.homework, id);
        if (h == null) throw fail("作业不存在");
        return h;
    }

    private String courseName(int id) {
        Course c = Store.find(store.courses, id);
        return c == null ? "" : c.name;
    }

    /** Classes where the teacher has a duty (of that course if given), by id. */
    private List<Clazz> clazzesOf(Teacher t, Integer courseId) {
        return store.duties.stream().filter(d -> d.teacherId == t.id && (courseId == null || d.courseId == courseId))
                .map(d -> d.clazzId).distinct().sorted().map(this::clazz).collect(Collectors.toList());
    }

    private List<Notice> noticesOf(int clazzId) {
        return store.notices.stream().filter(n -> n.clazzId == clazzId)
                .sorted(Comparator.comparing((Notice n) -> n.createTime).thenComparingInt(n -> n.id).reversed())
                .collect(Collectors.toList());
    }

    private List<Submission> recordsOf(int homeworkId) {
        return store.records.stream().filter(r -> r.homeworkId == homeworkId).collect(Collectors.toList());
    }

    private Submission record(int homeworkId, int studentId) {
        for (Submission r : store.records) if (r.homeworkId == homeworkId && r.studentId == studentId) return r;
        return null;
    }

    private static boolean right(String my, String answer) {
        return my != null && answer != null && !my.trim().isEmpty() && my.trim().equalsIgnoreCase(answer.trim());
    }

    /** Percentage of the homework's questions the record answered right, 2 decimals (as ResultActivity shows). */
    private double score(Submission r) {
        Homework h = homework(r.homeworkId);
        if (h.questions.isEmpty()) return 0;
        int ok = 0;
        for (int i = 0; i < h.questions.size(); i++) {
            Question q = Store.find(store.questions, h.questions.get(i));
            if (q != null && i < r.answers.size() && right(r.answers.get(i), q.answer)) ok++;
        }
        return round2(ok * 100.0 / h.questions.size());
    }

    // ---------------------------------------------------------------- entity forms (§6)

    private Map<String, Object> user(Teacher t) {
        return m("id", t.id, "name", t.name, "phone", t.phone, "avatar", nz(t.avatar), "sex", t.sex, "schoolId", t.schoolId);
    }

    private Map<String, Object> clazzForm(Clazz c) {
        List<Notice> ns = noticesOf(c.id);
        return m("id", c.id, "name", c.name, "grade", c.grade, "studentNumber", c.students.size(),
                "lastNotice", ns.isEmpty() ? "" : ns.get(0).content);
    }

    private Map<String, Object> homeworkForm(Homework h) {
        Clazz c = clazz(h.clazzId);
        return m("id", h.id, "name", h.name, "courseId", h.courseId, "clazzId", c.id, "clazzName", c.name,
                "studentNumber", c.students.size(), "completeNumber", recordsOf(h.id).size(),
                "createTime", h.createTime, "deadline", h.deadline);
    }

    private Map<String, Object> videoForm(HttpExchange ex, Video v, Clazz c) {
        long done = v.watchedBy.stream().filter(s -> c == null || c.students.contains(s)).count();
        return m("id", v.id, "title", v.title, "tag", nz(v.tag), "vodId", abs(ex, v.vodId), "avatar", abs(ex, v.avatar),
                "visitTimes", v.visitTimes, "videoCommentCount", v.comments.size(), "createTime", v.createTime,
                "completedStudents", (int) done, "courseId", v.courseId, "grade", v.grade);
    }

    private JsonObject questionForm(Question q) {
        return gson.toJsonTree(q).getAsJsonObject();
    }

    private Map<String, Object> studentForm(int id) {
        Student s = Store.find(store.students, id);
        return m("id", id, "name", s == null ? "" : s.name, "avatar", s == null ? "" : nz(s.avatar));
    }

    private Map<String, Object> recordForm(Submission r) {
        Homework h = homework(r.homeworkId);
        return m("id", r.id, "homeworkId", h.id, "name", h.name, "createTime", r.createTime, "score", score(r), "courseId", h.courseId);
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(String path, Map<String, String> p, HttpExchange ex) {
        Teacher me = sessionTeacher(ex);
        if (!PUBLIC.contains(path) && me == null) throw new ApiError(401, "请先登录");
        switch (path) {
            case "/teacher/login": {
                for (Teacher t : store.teachers) {
                    if (t.phone.equals(str(p, "phone")) && t.password.equals(p.get("password"))) {
                        String sid = UUID.randomUUID().toString().replace("-", "");
                        store.sessions.put(sid, t.id);
                        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
                        return user(t);
                    }
                }
                throw fail("手机号或密码错误");
            }
            case "/teacher/info":
                return user(me);
            case "/teacher/editProfile": {
                if (p.containsKey("name")) {
                    if (str(p, "name").isEmpty()) throw fail("姓名不能为空");
                    me.name = str(p, "name");
                }
                if (p.containsKey("sex")) me.sex = req(p, "sex");
                return user(me);
            }
            case "/teacher/changePassword": {
                if (!me.password.equals(p.get("oldPassword"))) throw fail("原密码错误");
                if (str(p, "newPassword").isEmpty()) throw fail("请输入新密码");
                me.password = p.get("newPassword");
                return m();
            }
            case "/user/sendVerifyCode": {
                String phone = str(p, "phone");
                if (store.teachers.stream().noneMatch(t -> t.phone.equals(phone))) throw fail("该手机号未注册");
                String code = String.format("%04d", random.nextInt(10000));
                store.codes.put(phone, code);
                // This stub sends nothing to the phone, unlike a real SMS service: the four-digit
                // code is only printed to standard output.
                System.out.println("SMS code for " + phone + ": " + code);
                return m();
            }
            case "/user/getVerifyCodeTicket": {
                String phone = str(p, "phone"), code = store.codes.get(phone);
                if (code == null || !code.equals(str(p, "code"))) throw fail("验证码错误");
                String ticket = UUID.randomUUID().toString();
                store.tickets.put(ticket, phone);
                return m("ticket", ticket);
            }
            case "/teacher/resetPassword": {
                String phone = store.tickets.get(str(p, "ticket"));
                if (phone == null) throw fail("验证已失效，请重新获取验证码");
                if (str(p, "newPassword").isEmpty()) throw fail("请输入新密码");
                store.tickets.remove(str(p, "ticket"));
                for (Teacher t : store.teachers) if (t.phone.equals(phone)) t.password = p.get("newPassword");
                return m();
            }
            case "/common/getLatestVersion": {
                Version v = store.latest;
                return m("version", v.version, "version_code", v.version, "desc", nz(v.desc), "src", abs(ex, v.src),
                        "must_update", v.must_update);
            }
            case "/common/getAllCourse":
                return page(store.courses, p);
            case "/school/getById": {
                if (req(p, "schoolId") != store.school.id) throw fail("学校不存在");
                return store.school;
            }
            case "/teacher/getTeacherDutyList":
                return page(store.duties.stream().filter(d -> d.teacherId == me.id).map(d -> m("id", d.id,
                        "clazzId", d.clazzId, "clazzName", clazz(d.clazzId).name, "courseId", d.courseId,
                        "courseName", courseName(d.courseId), "grade", d.grade)).collect(Collectors.toList()), p);
            case "/teacher/getClazzList":
                return page(clazzesOf(me, null).stream().map(this::clazzForm).collect(Collectors.toList()), p);
            case "/clazz/getByTeacher":
                return page(clazzesOf(me, opt(p, "courseId")).stream().map(this::clazzForm).collect(Collectors.toList()), p);
            case "/clazz/getTeacherList": {
                int clazzId = clazz(req(p, "clazzId")).id;
                return page(store.duties.stream().filter(d -> d.clazzId == clazzId).map(d -> d.teacherId).distinct()
                        .map(id -> Store.find(store.teachers, id))
                        .map(t -> m("id", t.id, "name", t.name, "phone", t.phone, "avatar", nz(t.avatar)))
                        .collect(Collectors.toList()), p);
            }
            case "/course/getVideosByDuty": {
                Duty d = Store.find(store.duties, req(p, "teacherDutyId"));
                if (d == null) throw fail("任课信息不存在");
                Clazz c = clazz(d.clazzId);
                List<Object> list = store.videos.stream().filter(v -> v.courseId == d.courseId && v.grade == d.grade)
                        .map(v -> videoForm(ex, v, c)).collect(Collectors.toList());
                return m("clazzMembers", c.students.size(), "video", page(list, p));
            }
            case "/video/getVideoById": {
                Video v = Store.find(store.videos, req(p, "videoId"));
                if (v == null) throw fail("视频不存在");
                return videoForm(ex, v, null);
            }
            case "/video/getCommentByVideoId": {
                Video v = Store.find(store.videos, req(p, "videoId"));
                if (v == null) throw fail("视频不存在");
                return page(v.comments.stream().map(c -> {
                    Map<String, Object> s = studentForm(c.studentId);
                    return m("id", c.id, "userName", s.get("name"), "userAvatar", s.get("avatar"), "comment", c.comment);
                }).collect(Collectors.toList()), p);
            }
            case "/course/getCompletion": {
                Video v = Store.find(store.videos, req(p, "videoId"));
                if (v == null) throw fail("视频不存在");
                return page(clazz(req(p, "clazzId")).students.stream().map(id -> {
                    Map<String, Object> s = studentForm(id);
                    s.put("hasDone", v.watchedBy.contains(id) ? 1 : 0);
                    return s;
                }).collect(Collectors.toList()), p);
            }
            case "/notice/getListByClazz":
                return page(noticesOf(req(p, "clazzId")).stream().map(n -> m("id", n.id, "clazzId", n.clazzId,
                        "senderName", Store.find(store.teachers, n.teacherId).name, "content", n.content,
                        "createTime", n.createTime, "expireTime", nz(n.expireTime))).collect(Collectors.toList()), p);
            case "/notice/publish": {
                List<Integer> clazzIds = ids(str(p, "clazzList"));
                if (clazzIds.isEmpty()) throw fail("请选择班级");
                if (str(p, "content").isEmpty()) throw fail("请输入公告");
                String t = now();
                for (int id : clazzIds) {
                    Notice n = new Notice();
                    n.id = Store.nextId(store.notices);
                    n.clazzId = clazz(id).id;
                    n.teacherId = me.id;
                    n.content = p.get("content");
                    n.createTime = t;
                    n.expireTime = str(p, "expireTime");
                    store.notices.add(n);
                }
                return m();
            }
            case "/teacher/getStudentInfo":
                return page(clazz(req(p, "clazzId")).students.stream().map(id -> {
                    List<Double> scores = store.records.stream().filter(r -> r.studentId == id).map(this::score)
                            .collect(Collectors.toList());
                    Map<String, Object> s = studentForm(id);
                    s.put("count", scores.size());
                    s.put("average", round2(scores.stream().mapToDouble(x -> x).average().orElse(0)));
                    return s;
                }).collect(Collectors.toList()), p);
            case "/homework/getAllHomework": {
                int studentId = req(p, "studentId");
                return page(store.records.stream().filter(r -> r.studentId == studentId)
                        .sorted(Comparator.comparing(r -> r.createTime)).map(this::recordForm).collect(Collectors.toList()), p);
            }
            case "/homework/getHomeworkByTeacher":
                return page(store.homework.stream().filter(h -> h.teacherId == me.id)
                        .sorted(Comparator.comparing((Homework h) -> h.createTime).thenComparingInt(h -> h.id).reversed())
                        .map(this::homeworkForm).collect(Collectors.toList()), p);
            case "/homework/getHomeworkByClazz": {
                Homework h = homework(req(p, "homeworkId"));
                return page(clazz(h.clazzId).students.stream().map(id -> {
                    Submission r = record(h.id, id);
                    Map<String, Object> s = studentForm(id);
                    s.put("hasDone", r == null ? 0 : 1);
                    s.put("score", r == null ? 0.0 : score(r));
                    s.put("finishedTime", r == null ? "" : r.createTime);
                    s.put("elapsedTime", r == null ? 0L : r.elapsedTime);
                    s.put("amendTimes", r == null ? 0 : r.amends.size());
                    s.put("homeworkRecordId", r == null ? 0 : r.id);
                    return s;
                }).collect(Collectors.toList()), p);
            }
            case "/homework/amendDetail": {
                Submission r = Store.find(store.records, req(p, "homeworkRecordId"));
                if (r == null) throw fail("作业记录不存在");
                List<Integer> qs = homework(r.homeworkId).questions;
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < qs.size(); i++) {
                    JsonObject q = questionForm(Store.find(store.questions, qs.get(i)));
                    q.addProperty("myAnswer", i < r.answers.size() ? r.answers.get(i) : "");
                    out.add(q);
                }
                return out;
            }
            case "/homework/amendRecord": {
                Homework h = homework(req(p, "homeworkId"));
                Submission r = record(h.id, req(p, "studentId"));
                return page(r == null ? new ArrayList<>() : r.amends.stream().map(a -> m("id", a.id,
                        "createTime", a.createTime, "score", a.score, "courseId", h.courseId)).collect(Collectors.toList()), p);
            }
            case "/homework/correctRate": {
                Homework h = homework(req(p, "homeworkId"));
                List<Submission> rs = recordsOf(h.id);
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < h.questions.size(); i++) {
                    Question q = Store.find(store.questions, h.questions.get(i));
                    int total = 0, correct = 0;
                    for (Submission r : rs) {
                        if (i >= r.answers.size() || r.answers.get(i) == null) continue;
                        total++;
                        if (right(r.answers.get(i), q.answer)) correct++;
                    }
                    JsonObject o = questionForm(q);
                    o.addProperty("correctNum", correct);
                    o.addProperty("totalNum", total);
                    out.add(o);
                }
                return page(out, p);
            }
            case "/question/getQuestions": {
                Integer course = opt(p, "courseId") != null ? opt(p, "courseId") : opt(p, "course");
                Integer grade = opt(p, "grade"), volume = opt(p, "volume"), unit = opt(p, "unit");
                String text = str(p, "searchText");
                return page(store.questions.stream().filter(q -> (course == null || q.courseId == course)
                        && (grade == null || q.grade == grade) && (volume == null || q.volume == volume || q.volume == 0)
                        && (unit == null || q.unit == unit)
                        && (text.isEmpty() || nz(q.content).contains(text) || nz(q.tag).contains(text)))
                        .map(this::questionForm).collect(Collectors.toList()), p);
            }
            case "/homework/assignHomework": {
                int courseId = req(p, "courseId");
                List<Integer> qs = ids(str(p, "questionList"));
                List<Integer> cs = ids(str(p, p.containsKey("clazzList") ? "clazzList" : "clazzIdList"));
                if (qs.isEmpty()) throw fail("请选择题目");
                if (cs.isEmpty()) throw fail("请选择班级");
                for (int q : qs) if (Store.find(store.questions, q) == null) throw fail("题目不存在");
                Long time = str(p, "time").isEmpty() ? null : Long.valueOf(str(p, "time"));
                String created = now();
                List<Object> out = new ArrayList<>();
                for (int id : cs) {
                    Homework h = new Homework();
                    h.id = Store.nextId(store.homework);
                    h.name = str(p, "name").isEmpty() ? courseName(courseId) + "作业" : str(p, "name");
                    h.courseId = courseId;
                    h.clazzId = clazz(id).id;
                    h.teacherId = me.id;
                    h.questions = new ArrayList<>(qs);
                    h.createTime = created;
                    h.deadline = time == null || time <= 0 ? null
                            : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
                    store.homework.add(h);
                    out.add(homeworkForm(h));
                }
                return out;
            }
            case "/clazzApply/getByClazz": {
                int clazzId = clazz(req(p, "clazzId")).id;
                return page(store.applies.stream().filter(a -> a.clazzId == clazzId && a.status == 0).map(this::applyForm)
                        .collect(Collectors.toList()), p);
            }
            case "/clazzApply/handle": {
                Apply a = Store.find(store.applies, req(p, "id"));
                if (a == null || a.status != 0) throw fail("申请不存在或已处理");
                boolean agree = "true".equalsIgnoreCase(str(p, "agree")) || "1".equals(str(p, "agree"));
                settle(a, agree, str(p, "reason"));
                return applyForm(a);
            }
            case "/clazzApply/acceptAll": {
                int clazzId = clazz(req(p, "clazzId")).id;
                List<Object> out = new ArrayList<>();
                for (Apply a : store.applies) {
                    if (a.clazzId == clazzId && a.status == 0) {
                        settle(a, true, "");
                        out.add(applyForm(a));
                    }
                }
                return out;
            }
            default:
                throw new ApiError(404, "接口不存在");
        }
    }

    private Map<String, Object> applyForm(Apply a) {
        Student s = Store.find(store.students, a.studentId);
        return m("id", a.id, "clazzId", a.clazzId, "studentId", a.studentId, "studentName", s.name,
                "studentPhone", nz(s.phone), "status", a.status, "reason", nz(a.reason));
    }

    private void settle(Apply a, boolean agree, String reason) {
        a.status = agree ? 1 : 2;
        a.reason = reason;
        Clazz c = clazz(a.clazzId);
        if (agree && !c.students.contains(a.studentId)) c.students.add(a.studentId);
    }
}
