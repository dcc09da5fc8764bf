// Stand-in for the classroom backend's database: the in-memory store of the server stand-in
// (ClassroomServer), loaded from seed.json beside this class. Plain public fields; tests may read and change them.
package classroom.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Entity { public int id; }
    public static class School extends Entity { public String name, telephone, address, avatar; }
    public static class Teacher extends Entity { public String phone, password, name, avatar; public int sex, schoolId; }
    public static class Course extends Entity { public String name; }
    public static class Clazz extends Entity { public String name; public int grade; public List<Integer> students = new ArrayList<>(); }
    public static class Student extends Entity { public String name, phone, avatar; }
    /** Teaching duty: teacher x class x course x grade. */
    public static class Duty extends Entity { public int teacherId, clazzId, courseId, grade; }
    public static class Comment extends Entity { public int studentId; public String comment; }
    public static class Video extends Entity {
        public int courseId, grade, visitTimes;
        public String title, tag, vodId, avatar, createTime;
        public List<Integer> watchedBy = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }
    /** type 0 = choice (a-d, answer a letter), 1 = fill-in. volume 0 = either term. */
    public static class Question extends Entity {
        public int courseId, grade, volume, unit, type;
        public String content, a, b, c, d, answer, tag, analysis;
    }
    public static class Homework extends Entity {
        public int courseId, clazzId, teacherId;
        public String name, createTime, deadline;
        public List<Integer> questions = new ArrayList<>();
    }
    public static class Amend extends Entity { public double score; public String createTime; }
    /** A student's submission of a homework: answers in the homework's question order; createTime = finished time. */
    public static class Submission extends Entity {
        public int homeworkId, studentId;
        public long elapsedTime;
        public String createTime;
        public List<String> answers = new ArrayList<>();
        public List<Amend> amends = new ArrayList<>();
    }
    public static class Notice extends Entity { public int clazzId, teacherId; public String content, createTime, expireTime; }
    /** Class join application; status 0 pending, 1 agreed, 2 rejected. */
    public static class Apply extends Entity { public int clazzId, studentId, status; public String reason; }
    public static class Version { public int version, must_update; public String desc, src; }

    public School school;
    public List<Teacher> teachers = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Clazz> clazzes = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Duty> duties = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<Homework> homework = new ArrayList<>();
    public List<Submission> records = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Apply> applies = new ArrayList<>();
    public Version latest;

    /** sid token -> teacher id. */
    public Map<String, Integer> sessions = new HashMap<>();
    /** phone -> last SMS code sent. */
    public Map<String, String> codes = new HashMap<>();
    /** one-time ticket -> phone. */
    public Map<String, String> tickets = new HashMap<>();

    public String lastCode(String phone) {
        return codes.get(phone);
    }

    static Store load() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }

    static <T extends Entity> T find(List<T> list, int id) {
        for (T t : list) if (t.id == id) return t;
        return null;
    }

    static int nextId(List<? extends Entity> list) {
        int max = 0;
        for (Entity e : list) max = Math.max(max, e.id);
        return max + 1;
    }
}
