// Part of the backend stand-in (see BackendServer): courses, chapters, execute courses, classes, schools, tasks, questions and answers.
package server;

import static server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Tables (seed-study.json): schools, classes (classType 1 school class / 2 training class),
 * chapters (shared by the classes' base courses), courses (classType 1: by chapterId and ccType
 * 2 knowledge / 3 case; classType 2: by classId), executeCourses, ecChapters, ecChapterChildren
 * (ecChapterChildType 1 a group of ecLessons, 2 a lesson itself), ecLessons, videoViews (the
 * longest position a user reached in a video: objectType 1 course, 2 execute course lesson),
 * tasks (taskDate "+3d" is resolved at start), questions and answers. Class membership is the
 * users' classId or classIds, as People reads it; trainingMembers seeds classIds at start and
 * studentNumbers the students' studentID.
 * File links "/files/NAME" are answered as absolute URLs of this server, since the app's
 * downloader opens the link as it is; courseFiles (name, content) are served there too, with the
 * video subtitles the player fetches as "/files/VID.srt".
 */
class Study {

    static void register(BackendServer server) {
        Store store = server.store;
        seedState(store);

        server.on("getChaptersForMobile", r -> {
            JsonObject cls = store.byId("classes", "classId", r.str("classId"));
            if (cls == null) {
                throw new BackendServer.Failure("班级不存在");
            }
            JsonArray chapters = new JsonArray();
            for (JsonObject c : store.rows("chapters")) {
                chapters.add(pick(c, "chapterId", "chapterTitle", "chapterNum", "gameRunYear", "isTheFirstYear"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("gameId", str(cls, "gameId"));
            answer.add("chapters", chapters);
            return answer;
        });

        // inquireType 1: a chapter's courses of one ccType; 2: the case courses (classType 1) or
        // a training class's courses (classType 2); 3: one course with its details.
        server.on("getCourseForMobile", r -> {
            int type = r.num("inquireType", 1);
            List<JsonObject> list = new ArrayList<>();
            JsonObject answer = new JsonObject();
            if (type == 3) {
                JsonObject c = store.byId("courses", "courseId", r.str("courseId"));
                if (c == null) {
                    throw new BackendServer.Failure("课程不存在");
                }
                list.add(course(server, c, true));
                answer.add("courses", array(list));
                return answer;
            }
            int classType = r.num("classType", 1);
            int ccType = r.num("ccType", 0);
            for (JsonObject c : store.rows("courses")) {
                boolean ok = num(c, "classType") == classType;
                if (classType == 2) {
                    ok &= eq(r.str("classId"), str(c, "classId"));
                } else if (type == 1) {
                    ok &= eq(r.str("chapterId"), str(c, "chapterId")) && (ccType == 0 || num(c, "ccType") == ccType);
                } else {
                    ok &= num(c, "ccType") == 3;
                }
                if (ok) {
                    list.add(course(server, c, false));
                }
            }
            answer.add("courses", Store.page(list, r));
            return answer;
        });

        server.on("submitVideoViewTimeForMobile", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("longestViewTimes", view(store, r, 1, r.str("courseId")));
            return answer;
        });
        server.on("submitEcVideoViewTimeForMobile", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("longestViewTimes", view(store, r, 2, r.str("ecLessonId")));
            return answer;
        });

        // inquireType 1: the execute courses of a school; 2: one execute course.
        server.on("getExecuteCoursesForMobile", r -> {
            String member = member(r);
            JsonObject answer = new JsonObject();
            List<JsonObject> list = new ArrayList<>();
            if (r.num("inquireType", 1) == 2) {
                JsonObject ec = store.byId("executeCourses", "executeCourseId", r.str("executeCourseId"));
                if (ec == null) {
                    throw new BackendServer.Failure("课程不存在");
                }
                list.add(executeCourse(store, ec, member));
                answer.add("executeCourses", array(list));
                return answer;
            }
            String school = notEmpty(r.str("schoolId")) ? r.str("schoolId") : str(r.user, "schoolId");
            for (JsonObject ec : store.rows("executeCourses")) {
                if (eq(school, str(ec, "schoolId"))) {
                    list.add(executeCourse(store, ec, member));
                }
            }
            answer.add("executeCourses", Store.page(list, r));
            return answer;
        });

        // inquireType 1: an execute course's chapters with their lessons; 2: its chapters only.
        server.on("getEcChaptersForMobile", r -> {
            String member = member(r);
            int type = r.num("inquireType", 1);
            String courseId = r.str("executeCourseId");
            JsonArray chapters = new JsonArray();
            for (JsonObject ch : store.rows("ecChapters")) {
                if (!eq(courseId, str(ch, "executeCourseId"))) {
                    continue;
                }
                JsonObject out = pick(ch, "ecChapterId", "ecChapterTitle");
                List<JsonObject> children = children(store, str(ch, "ecChapterId"));
                out.addProperty("hasChildNode", children.isEmpty() ? 0 : 1);
                if (type != 2) {
                    JsonArray lessons = new JsonArray();
                    for (JsonObject l : lessons(store, children)) {
                        JsonObject lesson = lesson(server, l, member, "videoFiles");
                        lesson.addProperty("ecLessonId", lessonId(l));
                        lesson.addProperty("ecLessonTitle", l.has("ecLessonTitle") ? str(l, "ecLessonTitle") : str(l, "ecChapterChildTitle"));
                        lessons.add(lesson);
                    }
                    out.add("ecLessons", lessons);
                }
                chapters.add(out);
            }
            JsonObject answer = new JsonObject();
            answer.add("ecChapters", chapters);
            return answer;
        });

        server.on("getEcChaptersChildNodeForMobile", r -> {
            String member = member(r);
            JsonArray out = new JsonArray();
            for (JsonObject child : children(store, r.str("ecChapterId"))) {
                JsonObject c = pick(child, "ecChapterChildId", "ecChapterChildTitle", "ecChapterChildType", "ecLessonType");
                JsonArray lessons = new JsonArray();
                int done = 0;
                int started = 0;
                for (JsonObject l : store.rows("ecLessons")) {
                    if (eq(str(child, "ecChapterChildId"), str(l, "ecChapterChildId"))) {
                        JsonObject lesson = lesson(server, l, member, "videoFiles2");
                        lesson.add("ecLessonId", l.get("ecLessonId"));
                        lesson.add("ecLessonTitle", l.get("ecLessonTitle"));
                        int status = num(lesson, "learningStatus");
                        done += status == 2 ? 1 : 0;
                        started += status > 0 ? 1 : 0;
                        lessons.add(lesson);
                    }
                }
                c.add("videoFiles1", files(server, child));
                c.add("ecLessons", lessons);
                c.addProperty("learningStatus", num(child, "ecChapterChildType") == 2 ? status(store, member, lessonId(child))
                        : lessons.size() > 0 && done == lessons.size() ? 2 : started > 0 ? 1 : 0);
                out.add(c);
            }
            JsonObject answer = new JsonObject();
            answer.add("ecChapterChildren", out);
            return answer;
        });

        // inquireType 1: the classes the user teaches or belongs to (school classes); 2: one
        // class; 3: a school's classes ranked by sortType; 4: training classes (of a club);
        // 5: the training classes memberId has joined.
        server.on("getClassesForMobile", r -> {
            JsonObject me = r.user;
            int type = r.num("inquireType", 1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cls : store.rows("classes")) {
                String id = str(cls, "classId");
                int classType = num(cls, "classType");
                boolean ok;
                switch (type) {
                    case 1:
                        ok = classType == 1 && (eq(str(me, "userId"), str(cls, "teacherId")) || inClass(me, id));
                        break;
                    case 2:
                        ok = id.equals(r.str("classId"));
                        break;
                    case 3:
                        ok = classType == 1 && eq(r.str("schoolId"), str(cls, "schoolId"));
                        break;
                    case 4:
                        ok = classType == 2 && (!notEmpty(r.str("clubId")) || r.str("clubId").equals(str(cls, "clubId")));
                        break;
                    case 5:
                        JsonObject m = store.byId("users", "userId", member(r));
                        ok = classType == 2 && m != null && inClass(m, id);
                        break;
                    default:
                        throw new BackendServer.Failure("不支持的查询类型");
                }
                if (ok) {
                    list.add(classOut(store, cls, me));
                }
            }
            if (type == 2 && list.isEmpty()) {
                throw new BackendServer.Failure("班级不存在");
            }
            if (type == 3) {
                String key = rankKey(r.num("sortType", 1));
                list.sort(Comparator.comparingInt((JsonObject c) -> -num(c, key)));
            }
            JsonObject answer = new JsonObject();
            answer.add("classes", Store.page(list, r));
            return answer;
        });

        server.on("joinClassForMobile", r -> {
            JsonObject cls = store.byId("classes", "classId", r.str("classId"));
            if (cls == null) {
                throw new BackendServer.Failure("班级不存在");
            }
            if (inClass(r.user, str(cls, "classId"))) {
                throw new BackendServer.Failure("已加入该班级");
            }
            addToClass(r.user, str(cls, "classId"));
            return new JsonObject();
        });

        server.on("submitDefaultClassForMobile", r -> {
            JsonObject cls = store.byId("classes", "classId", r.str("classId"));
            if (cls == null) {
                throw new BackendServer.Failure("班级不存在");
            }
            String id = str(cls, "classId");
            if (!inClass(r.user, id) && !eq(str(r.user, "userId"), str(cls, "teacherId"))) {
                throw new BackendServer.Failure("你不在该班级");
            }
            String old = str(r.user, "classId");
            if (notEmpty(old) && !old.equals(id)) {
                classIds(r.user).add(old);
            }
            removeId(r.user, id);
            r.user.addProperty("classId", id);
            r.user.addProperty("hasJoinClass", 1);
            return new JsonObject();
        });

        server.on("getSchoolsForMobile", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : store.rows("schools")) {
                if ((!notEmpty(r.str("provinceId")) || r.str("provinceId").equals(str(s, "provinceId")))
                        && (!notEmpty(r.str("cityId")) || r.str("cityId").equals(str(s, "cityId")))) {
                    list.add(school(store, s, r.user));
                }
            }
            String key = rankKey(r.num("sortType", 1));
            list.sort(Comparator.comparingInt((JsonObject s) -> -num(s, key)));
            JsonObject answer = new JsonObject();
            answer.add("schools", Store.page(list, r));
            return answer;
        });

        server.on("getTasksForMobile", r -> {
            String me = str(r.user, "userId");
            String classId = notEmpty(r.str("classId")) ? r.str("classId") : str(r.user, "classId");
            int from = r.num("startYear", 0) * 12 + r.num("startMonth", 1);
            int to = r.num("endYear", 9999) * 12 + r.num("endMonth", 12);
            int students = 0;
            for (JsonObject u : store.rows("users")) {
                students += inClass(u, classId) && !teacher(u) ? 1 : 0;
            }
            JsonArray tasks = new JsonArray();
            for (JsonObject t : store.rows("tasks")) {
                int month = num(t, "taskYear") * 12 + num(t, "taskMonth");
                if (!eq(classId, str(t, "classId")) || month < from || month > to) {
                    continue;
                }
                JsonObject out = pick(t, "taskId", "taskDate", "taskYear", "taskMonth", "taskDay", "taskContent", "targetContent", "needSign");
                int signed = 0;
                for (JsonObject a : store.rows("attitudes")) {
                    signed += num(a, "attiMainType") == 3 && eq(str(t, "taskId"), str(a, "attiMainId")) ? 1 : 0;
                }
                out.addProperty("hasSigned", store.likes(me, 3, str(t, "taskId")) ? 1 : 0);
                out.addProperty("hasSignedCount", String.valueOf(signed));
                out.addProperty("needSignCount", String.valueOf(students));
                tasks.add(out);
            }
            JsonObject answer = new JsonObject();
            answer.add("tasks", tasks);
            return answer;
        });

        // A teacher's rating of a student (scoreType 2): the score becomes the student's score.
        server.on("submitScoreForMobile", r -> {
            if (!teacher(r.user)) {
                throw new BackendServer.Failure("只有老师可以评分");
            }
            double score = r.param.has("score") ? r.param.get("score").getAsDouble() : -1;
            if (score < 0 || score > 10) {
                throw new BackendServer.Failure("评分无效");
            }
            JsonObject row = new JsonObject();
            row.addProperty("scoreType", r.num("scoreType", 2));
            row.addProperty("scoreObjectId", r.str("scoreObjectId"));
            row.addProperty("score", score);
            row.addProperty("textEvaluation", r.str("textEvaluation"));
            row.addProperty("createrId", str(r.user, "userId"));
            row.addProperty("createDate", now());
            if (r.num("scoreType", 2) == 2) {
                JsonObject student = store.byId("users", "userId", r.str("scoreObjectId"));
                if (student == null) {
                    throw new BackendServer.Failure("用户不存在");
                }
                student.addProperty("score", (int) Math.round(score));
            }
            store.add("scores", row);
            return new JsonObject();
        });

        // actionType 1: give the qualification; 2: take it back; 3: apply for the official certificate.
        server.on("submitCertRequestForMobile", r -> {
            JsonObject u = store.byId("users", "userId", r.str("certObjectId"));
            if (u == null) {
                throw new BackendServer.Failure("用户不存在");
            }
            switch (r.num("actionType", 0)) {
                case 1:
                    u.addProperty("hasQualification", 1);
                    break;
                case 2:
                    u.addProperty("hasQualification", 0);
                    break;
                case 3:
                    if (num(u, "hasQualification") != 1) {
                        throw new BackendServer.Failure("该学生还没有认证资格");
                    }
                    for (JsonObject c : store.rows("certRequests")) {
                        if (eq(str(u, "userId"), str(c, "userId"))) {
                            throw new BackendServer.Failure("已提交过申请");
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", str(u, "userId"));
                    row.addProperty("createrId", str(r.user, "userId"));
                    row.addProperty("createDate", now());
                    store.add("certRequests", row);
                    break;
                default:
                    throw new BackendServer.Failure("操作无效");
            }
            return new JsonObject();
        });

        // The class's teacher invites a student in (actionType 1) or removes one (2). studentId is
        // the userId.
        server.on("submitTeacherOperationForMobile", r -> {
            JsonObject cls = store.byId("classes", "classId", r.str("classId"));
            if (cls == null) {
                throw new BackendServer.Failure("班级不存在");
            }
            if (!eq(str(r.user, "userId"), str(cls, "teacherId"))) {
                throw new BackendServer.Failure("只有班级老师可以操作");
            }
            JsonObject student = store.byId("users", "userId", r.str("studentId"));
            if (student == null) {
                throw new BackendServer.Failure("学生不存在");
            }
            String id = str(cls, "classId");
            if (r.num("actionType", 0) == 1) {
                if (inClass(student, id)) {
                    throw new BackendServer.Failure("该学生已在班级中");
                }
                addToClass(student, id);
            } else if (r.num("actionType", 0) == 2) {
                if (!inClass(student, id)) {
                    throw new BackendServer.Failure("该学生不在班级中");
                }
                removeId(student, id);
                if (id.equals(str(student, "classId"))) {
                    JsonArray ids = classIds(student);
                    student.addProperty("classId", ids.size() > 0 ? ids.remove(0).getAsString() : "");
                    student.addProperty("hasJoinClass", notEmpty(str(student, "classId")) ? 1 : 0);
                }
            } else {
                throw new BackendServer.Failure("操作无效");
            }
            return new JsonObject();
        });

        // inquireType 1: a class's questions (of a chapter when chapterId is given, only the
        // picked ones when isExcellent is 1), newest first; 2: one question.
        server.on("getQuestionsForMobile", r -> {
            List<JsonObject> list = new ArrayList<>();
            if (r.num("inquireType", 1) == 2) {
                JsonObject q = store.byId("questions", "questionId", r.str("questionId"));
                if (q == null) {
                    throw new BackendServer.Failure("问题不存在");
                }
                list.add(question(store, q));
            } else {
                int classType = r.num("classType", 1);
                for (JsonObject q : store.rows("questions")) {
                    if (eq(r.str("classId"), str(q, "classId")) && num(q, "classType") == classType
                            && (!notEmpty(r.str("chapterId")) || r.str("chapterId").equals(str(q, "chapterId")))
                            && (r.num("isExcellent", 0) != 1 || num(q, "isExcellent") == 1)) {
                        list.add(question(store, q));
                    }
                }
                list.sort(Comparator.comparingLong((JsonObject q) -> -time(str(q, "qCreateDate"))));
            }
            JsonObject answer = new JsonObject();
            answer.add("questions", Store.page(list, r));
            return answer;
        });

        server.on("submitQuestionForMobile", r -> {
            String title = r.str("questionTitle");
            if (title == null || title.trim().isEmpty()) {
                throw new BackendServer.Failure("问题标题不能为空");
            }
            if (!notEmpty(r.str("classId"))) {
                throw new BackendServer.Failure("班级不存在");
            }
            JsonObject q = new JsonObject();
            q.addProperty("questionId", store.nextId("questions"));
            q.addProperty("classId", r.str("classId"));
            q.addProperty("classType", r.num("classType", 1) == 2 ? 2 : 1);
            q.addProperty("chapterId", r.str("chapterId") == null ? "" : r.str("chapterId"));
            q.addProperty("questionTitle", title.trim());
            q.addProperty("questionBodyForM", r.str("questionBodyText") == null ? "" : r.str("questionBodyText"));
            q.addProperty("qCreaterid", str(r.user, "userId"));
            q.addProperty("qCreateDate", now());
            q.addProperty("isExcellent", 0);
            store.add("questions", q);
            return new JsonObject();
        });

        // inquireType 1: a question's answers, newest first; 2: one answer.
        server.on("getAnswersForMobile", r -> {
            List<JsonObject> list = new ArrayList<>();
            if (r.num("inquireType", 1) == 2) {
                JsonObject a = store.byId("answers", "answerId", r.str("answerId"));
                if (a == null) {
                    throw new BackendServer.Failure("回答不存在");
                }
                list.add(answerOut(store, a));
            } else {
                for (JsonObject a : store.rows("answers")) {
                    if (eq(r.str("questionId"), str(a, "questionId"))) {
                        list.add(answerOut(store, a));
                    }
                }
                list.sort(Comparator.comparingLong((JsonObject a) -> -time(str(a, "aCreateDate"))));
            }
            JsonObject answer = new JsonObject();
            answer.add("answers", Store.page(list, r));
            return answer;
        });

        server.on("submitAnswerForMobile", r -> {
            if (store.byId("questions", "questionId", r.str("questionId")) == null) {
                throw new BackendServer.Failure("问题不存在");
            }
            String body = r.str("answerBodyText");
            if (body == null || body.trim().isEmpty()) {
                throw new BackendServer.Failure("回答不能为空");
            }
            JsonObject a = new JsonObject();
            a.addProperty("answerId", store.nextId("answers"));
            a.addProperty("questionId", r.str("questionId"));
            a.addProperty("answerBodyForM", body);
            a.addProperty("aCreaterId", str(r.user, "userId"));
            a.addProperty("aCreateDate", now());
            store.add("answers", a);
            return new JsonObject();
        });
    }

    // ---- seeded state ----

    /**
     * Resolves the tasks' relative dates ("-2d") against today, puts the seeded training members
     * into the users' classIds, gives the students their student numbers (studentID) and puts the
     * course files among the served files.
     */
    private static void seedState(Store store) {
        for (JsonObject f : store.rows("courseFiles")) {
            store.setting("files").addProperty(str(f, "name"), str(f, "content"));
        }
        for (JsonObject t : store.rows("tasks")) {
            String d = str(t, "taskDate");
            if (d != null && d.endsWith("d")) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 9);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(d.substring(0, d.length() - 1).replace("+", "")));
                t.addProperty("taskDate", String.valueOf(c.getTimeInMillis()));
                t.addProperty("taskYear", c.get(Calendar.YEAR));
                t.addProperty("taskMonth", c.get(Calendar.MONTH) + 1);
                t.addProperty("taskDay", c.get(Calendar.DAY_OF_MONTH));
            }
        }
        for (JsonObject m : store.rows("trainingMembers")) {
            JsonObject u = store.byId("users", "userId", str(m, "userId"));
            if (u != null && !inClass(u, str(m, "classId"))) {
                classIds(u).add(str(m, "classId"));
            }
        }
        for (JsonObject n : store.rows("studentNumbers")) {
            JsonObject u = store.byId("users", "userId", str(n, "userId"));
            if (u != null) {
                u.addProperty("studentID", str(n, "studentID"));
            }
        }
    }

    // ---- courses and viewing ----

    private static JsonObject course(BackendServer server, JsonObject c, boolean details) {
        JsonObject out = pick(c, "courseId", "courseCardId", "courseTitle", "courseLink", "courseDesc", "courseSource",
                "courseShowType", "teacherName");
        int viewers = 0;
        for (JsonObject v : server.store.rows("videoViews")) {
            viewers += num(v, "objectType") == 1 && eq(str(c, "courseId"), str(v, "objectId")) ? 1 : 0;
        }
        out.addProperty("learningNum", viewers);
        out.add("videoFiles", files(server, c, "videoFiles"));
        out.add("audioFiles", files(server, c, "audioFiles"));
        if (details) {
            out.add("otherFiles", files(server, c, "otherFiles"));
        }
        return out;
    }

    /**
     * Records how far the user got in a video (currentTimes, ms) and answers the longest position
     * reached. The time gained is added to the user's learningSeconds; reaching 90% of the video
     * completes it (a course video also counts to completedCourses).
     */
    private static long view(Store store, BackendServer.Request r, int objectType, String objectId) {
        String me = str(r.user, "userId");
        String attachmentId = r.str("attachmentId");
        if (!notEmpty(objectId) || !notEmpty(attachmentId)) {
            throw new BackendServer.Failure(notEmpty(objectId) ? "视频不存在" : "课程不存在");
        }
        JsonObject row = null;
        for (JsonObject v : store.rows("videoViews")) {
            if (me.equals(str(v, "userId")) && num(v, "objectType") == objectType && objectId.equals(str(v, "objectId"))
                    && attachmentId.equals(str(v, "attachmentId"))) {
                row = v;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", me);
            row.addProperty("objectType", objectType);
            row.addProperty("objectId", objectId);
            row.addProperty("attachmentId", attachmentId);
            row.addProperty("longestViewTimes", 0);
            row.addProperty("completed", false);
            store.add("videoViews", row);
        }
        long longest = row.get("longestViewTimes").getAsLong();
        long current = r.param.has("currentTimes") ? r.param.get("currentTimes").getAsLong() : 0;
        if (current > longest) {
            r.user.addProperty("learningSeconds", num(r.user, "learningSeconds") + (int) ((current - longest) / 1000));
            longest = current;
            row.addProperty("longestViewTimes", longest);
        }
        JsonObject file = attachment(store, attachmentId);
        int seconds = file == null ? 0 : num(file, "attachmentSeconds");
        if (!row.get("completed").getAsBoolean() && seconds > 0 && longest >= seconds * 900L) {
            row.addProperty("completed", true);
            if (objectType == 1) {
                r.user.addProperty("completedCourses", num(r.user, "completedCourses") + 1);
            }
        }
        return longest;
    }

    /** A video or file anywhere in the courses and execute courses, by attachmentId. */
    private static JsonObject attachment(Store store, String id) {
        String[][] places = {{"courses", "videoFiles"}, {"courses", "audioFiles"}, {"ecChapterChildren", "files"}, {"ecLessons", "files"}};
        for (String[] place : places) {
            for (JsonObject row : store.rows(place[0])) {
                if (row.has(place[1])) {
                    for (JsonElement f : row.getAsJsonArray(place[1])) {
                        if (id.equals(str(f.getAsJsonObject(), "attachmentId"))) {
                            return f.getAsJsonObject();
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The row's files (key "files" unless named), with "/files/NAME" links made absolute URLs of this server. */
    private static JsonArray files(BackendServer server, JsonObject row, String... key) {
        JsonArray out = new JsonArray();
        JsonElement list = row.get(key.length > 0 ? key[0] : "files");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject f = pick(e.getAsJsonObject(), "attachmentId", "attachmentName", "attachmentLink", "attachmentSeconds");
                String link = str(f, "attachmentLink");
                if (link != null && link.startsWith("/files/")) {
                    f.addProperty("attachmentLink", "http://127.0.0.1:" + server.port() + link);
                }
                out.add(f);
            }
        }
        return out;
    }

    // ---- execute courses ----

    private static JsonObject executeCourse(Store store, JsonObject ec, String member) {
        JsonObject out = pick(ec, "executeCourseId", "ecTitle", "teacherName", "pcDesc", "ecCreateDate", "isClose");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject ch : store.rows("ecChapters")) {
            if (eq(str(ec, "executeCourseId"), str(ch, "executeCourseId"))) {
                for (JsonObject l : lessons(store, children(store, str(ch, "ecChapterId")))) {
                    if (num(l, "ecLessonType") == 1) { // the video lessons, which can be completed
                        all.add(l);
                    }
                }
            }
        }
        int done = 0;
        List<String> learners = new ArrayList<>();
        for (JsonObject l : all) {
            done += status(store, member, lessonId(l)) == 2 ? 1 : 0;
            for (JsonObject v : store.rows("videoViews")) {
                if (num(v, "objectType") == 2 && lessonId(l).equals(str(v, "objectId")) && !learners.contains(str(v, "userId"))) {
                    learners.add(str(v, "userId"));
                }
            }
        }
        out.addProperty("studentNum", String.valueOf(learners.size()));
        out.addProperty("completedEcLessonCount", String.valueOf(done));
        out.addProperty("allEcLessonCount", String.valueOf(all.size()));
        return out;
    }

    private static List<JsonObject> children(Store store, String ecChapterId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.rows("ecChapterChildren")) {
            if (eq(ecChapterId, str(c, "ecChapterId"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The lessons under the children, in order: a lesson-level child (type 2) is a lesson itself. */
    private static List<JsonObject> lessons(Store store, List<JsonObject> children) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject child : children) {
            if (num(child, "ecChapterChildType") == 2) {
                list.add(child);
                continue;
            }
            for (JsonObject l : store.rows("ecLessons")) {
                if (eq(str(child, "ecChapterChildId"), str(l, "ecChapterChildId"))) {
                    list.add(l);
                }
            }
        }
        return list;
    }

    private static String lessonId(JsonObject lessonOrChild) {
        return lessonOrChild.has("ecLessonId") ? str(lessonOrChild, "ecLessonId") : str(lessonOrChild, "ecChapterChildId");
    }

    /** The lesson's type, length, files (under filesKey) and the member's learningStatus. */
    private static JsonObject lesson(BackendServer server, JsonObject l, String member, String filesKey) {
        JsonObject out = pick(l, "ecLessonType");
        JsonArray files = files(server, l);
        out.addProperty("learningStatus", status(server.store, member, lessonId(l)));
        out.addProperty("attachmentSeconds", files.size() > 0 ? num(files.get(0).getAsJsonObject(), "attachmentSeconds") : 0);
        out.add(filesKey, files);
        return out;
    }

    /** 0 not started, 1 started, 2 completed (90% of a video seen). */
    private static int status(Store store, String userId, String lessonId) {
        int status = 0;
        for (JsonObject v : store.rows("videoViews")) {
            if (num(v, "objectType") == 2 && eq(userId, str(v, "userId")) && eq(lessonId, str(v, "objectId"))) {
                status = Math.max(status, v.get("completed").getAsBoolean() ? 2 : 1);
            }
        }
        return status;
    }

    // ---- classes and schools ----

    private static JsonObject classOut(Store store, JsonObject cls, JsonObject me) {
        String id = str(cls, "classId");
        JsonObject out = pick(cls, "classId", "className", "classType", "classLogoLink", "classDesc", "needToPay", "fLevelAccount",
                "practiceCount");
        JsonObject teacher = store.byId("users", "userId", str(cls, "teacherId"));
        out.addProperty("teacherName", teacher != null ? str(teacher, "realName") : str(cls, "teacherName"));
        JsonObject school = store.byId("schools", "schoolId", str(cls, "schoolId"));
        out.addProperty("schoolName", school != null ? str(school, "schoolName") : "");
        int students = 0;
        int seconds = 0;
        for (JsonObject u : store.rows("users")) {
            if (inClass(u, id) && !teacher(u)) {
                students++;
                seconds += num(u, "learningSeconds");
            }
        }
        out.addProperty("studentNum", students);
        out.addProperty("learningSeconds", seconds);
        int courses = courseCount(store, cls);
        out.addProperty("courseCount", courses);
        out.addProperty("clubCourseCount", String.valueOf(courses));
        out.addProperty("isDefaultClass", id.equals(str(me, "classId")) ? 1 : 0);
        out.addProperty("hasJoinClass", inClass(me, id) ? "1" : "0");
        return out;
    }

    /** A school class has the shared base courses; a training class its own. */
    private static int courseCount(Store store, JsonObject cls) {
        int n = 0;
        for (JsonObject c : store.rows("courses")) {
            boolean base = num(cls, "classType") == 1;
            n += base ? (num(c, "classType") == 1 ? 1 : 0) : (eq(str(cls, "classId"), str(c, "classId")) ? 1 : 0);
        }
        return n;
    }

    /** A school with its students, their learning time, and its classes' training and courses. */
    private static JsonObject school(Store store, JsonObject s, JsonObject me) {
        JsonObject out = pick(s, "schoolId", "schoolName");
        int students = 0;
        int seconds = 0;
        for (JsonObject u : store.rows("users")) {
            if (eq(str(s, "schoolId"), str(u, "schoolId")) && !teacher(u)) {
                students++;
                seconds += num(u, "learningSeconds");
            }
        }
        int practice = 0;
        int courses = 0;
        for (JsonObject cls : store.rows("classes")) {
            if (eq(str(s, "schoolId"), str(cls, "schoolId"))) {
                practice += num(cls, "practiceCount");
                courses += courseCount(store, cls);
            }
        }
        out.addProperty("studentNum", students);
        out.addProperty("learningSeconds", seconds);
        out.addProperty("practiceCount", practice);
        out.addProperty("courseCount", courses);
        return out;
    }

    /** sortType 1 人数, 2 学时, 3 实训次数, 4 原创数量 (the course count). */
    private static String rankKey(int sortType) {
        switch (sortType) {
            case 2:
                return "learningSeconds";
            case 3:
                return "practiceCount";
            case 4:
                return "courseCount";
            default:
                return "studentNum";
        }
    }

    /** Membership as People reads it: the user's classId or one of classIds. */
    private static boolean inClass(JsonObject u, String classId) {
        if (!notEmpty(classId)) {
            return false;
        }
        if (classId.equals(str(u, "classId"))) {
            return true;
        }
        for (JsonElement e : classIds(u)) {
            if (classId.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Joins: the class becomes the user's classId if there is none yet, else one of classIds. */
    private static void addToClass(JsonObject u, String classId) {
        if (!notEmpty(str(u, "classId"))) {
            u.addProperty("classId", classId);
        } else {
            classIds(u).add(classId);
        }
        u.addProperty("hasJoinClass", 1);
    }

    private static JsonArray classIds(JsonObject u) {
        if (!u.has("classIds") || !u.get("classIds").isJsonArray()) {
            u.add("classIds", new JsonArray());
        }
        return u.getAsJsonArray("classIds");
    }

    private static void removeId(JsonObject u, String classId) {
        JsonArray ids = classIds(u);
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (classId.equals(ids.get(i).getAsString())) {
                ids.remove(i);
            }
        }
    }

    // ---- questions and answers ----

    private static JsonObject question(Store store, JsonObject q) {
        JsonObject out = pick(q, "questionId", "classId", "chapterId", "questionTitle", "questionBodyForM", "qCreateDate", "isExcellent", "imgs", "links");
        JsonObject u = store.byId("users", "userId", str(q, "qCreaterid"));
        out.addProperty("qCreaterName", u == null ? "" : str(u, "realName"));
        out.addProperty("qCreaterNickname", u == null ? "" : str(u, "nickname"));
        out.addProperty("qCreaterHeadLink", u == null ? "" : str(u, "headLink"));
        JsonObject chapter = store.byId("chapters", "chapterId", str(q, "chapterId"));
        out.addProperty("chapterName", chapter == null ? "" : str(chapter, "chapterTitle"));
        int answers = 0;
        for (JsonObject a : store.rows("answers")) {
            answers += eq(str(q, "questionId"), str(a, "questionId")) ? 1 : 0;
        }
        out.addProperty("answerCount", answers);
        return out;
    }

    private static JsonObject answerOut(Store store, JsonObject a) {
        JsonObject out = pick(a, "answerId", "answerBodyForM", "aCreaterId", "aCreateDate", "imgs", "links");
        JsonObject u = store.byId("users", "userId", str(a, "aCreaterId"));
        out.addProperty("aCreaterName", u == null ? "" : str(u, "realName"));
        out.addProperty("aCreaterNickname", u == null ? "" : str(u, "nickname"));
        out.addProperty("aCreaterHeadLink", u == null ? "" : str(u, "headLink"));
        int likes = 0;
        for (JsonObject at : store.rows("attitudes")) {
            likes += num(at, "attiMainType") == 2 && eq(str(a, "answerId"), str(at, "attiMainId")) ? 1 : 0;
        }
        out.addProperty("supportCount", String.valueOf(likes));
        return out;
    }

    // ---- little helpers ----

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** The member a request is about (memberId), else the signed-in user. */
    private static String member(BackendServer.Request r) {
        return notEmpty(r.str("memberId")) ? r.str("memberId") : str(r.user, "userId");
    }

    private static boolean teacher(JsonObject u) {
        return num(u, "teachingRole") == 1;
    }

    private static String str(JsonObject row, String key) {
        String s = row == null ? null : Store.s(row, key);
        return s == null ? "" : s;
    }

    private static long time(String millis) {
        try {
            return Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean eq(String a, String b) {
        return notEmpty(a) && a.equals(b);
    }

}
