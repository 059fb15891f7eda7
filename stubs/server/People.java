// Part of the backend stand-in (see BackendServer): people: users, follows, likes, messages and private chat, the dynamic feed entries.
package server;

import static server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Tables: users (seed.json; class membership is a user's classId or classIds), clubMembers (Clubs':
 * clubApplyStatus 1 applied / 2 member, clubRole), attentions and attitudes (shared),
 * privateMessages, messages (invitations 3, race 4 and system 5 messages to receiverId, or to
 * everyone without one), dynamicEntries (the feed's seeded entries 6-12) and readMarks (when a user
 * last looked at a message tab, a chat or the feed).
 */
class People {

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("getUsersForMobile", r -> users(store, r));
        server.on("submitAttentionForMobile", r -> {
            String me = Store.s(r.user, "userId");
            int type = r.num("actionObjectType", 0);
            String id = r.str("actionObjectId");
            if (id == null || type < 1 || type > 4) {
                throw new BackendServer.Failure("关注对象无效");
            }
            JsonObject row = store.find("attentions", me, "actionObjectType", type, "actionObjectId", id);
            if (r.num("actionType", 1) == 2) {
                if (row != null) {
                    store.remove("attentions", row);
                }
            } else if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", me);
                row.addProperty("actionObjectType", type);
                row.addProperty("actionObjectId", id);
                row.addProperty("createDate", now());
                store.add("attentions", row);
                followed(store, me, type, id);
            }
            return new JsonObject();
        });
        server.on("submitAttitudeForMobile", r -> {
            String me = Store.s(r.user, "userId");
            int type = r.num("attiMainType", 0);
            String id = r.str("attiMainId");
            int action = r.num("actionType", 2);
            if (id == null) {
                throw new BackendServer.Failure("对象无效");
            }
            if (store.likes(me, type, id)) {
                throw new BackendServer.Failure(action == 3 ? "已经签到过了" : "已经赞过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", me);
            row.addProperty("attiMainType", type);
            row.addProperty("attiMainId", id);
            row.addProperty("actionType", action);
            row.addProperty("platformModule", r.num("platformModule", 0));
            row.addProperty("createDate", now());
            store.add("attitudes", row);
            JsonObject answer = new JsonObject();
            answer.addProperty("supportCount", likeCount(store, type, id));
            return answer;
        });
        server.on("getMessagesForMobile", r -> {
            String me = Store.s(r.user, "userId");
            String type = String.valueOf(r.num("messageType", 1));
            List<JsonObject> list = messages(store, me, type);
            if (r.num("start", 0) == 0) {
                mark(store, me, "msg" + type);
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", Store.page(list, r));
            return answer;
        });
        server.on("getPrivateMessagesForMobile", r -> chat(store, r));
        server.on("submitPrivateMessageForMobile", r -> {
            String me = Store.s(r.user, "userId");
            String to = r.str("pmObjectId");
            String content = r.str("pmContent");
            if (store.byId("users", "userId", to) == null) {
                throw new BackendServer.Failure("用户不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Failure("内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("privateMessageId", store.nextId("privateMessages"));
            row.addProperty("pmCreaterId", me);
            row.addProperty("pmObjectId", to);
            row.addProperty("pmContent", content);
            row.addProperty("pmCreateDate", now());
            store.add("privateMessages", row);
            return new JsonObject();
        });
        server.on("submitInvitationForMobile", r -> {
            String me = Store.s(r.user, "userId");
            String objectId = r.str("invitationObjectId");
            List<String> to = new ArrayList<>();
            JsonObject club = null;
            if ("2".equals(r.str("invitationType"))) {
                club = store.byId("clubs", "clubId", objectId);
                for (JsonObject u : store.rows("users")) {
                    if (inClub(store, u, objectId, 2) && !me.equals(Store.s(u, "userId"))) {
                        to.add(Store.s(u, "userId"));
                    }
                }
                if (club == null && to.isEmpty()) {
                    throw new BackendServer.Failure("俱乐部不存在");
                }
            } else {
                if (store.byId("users", "userId", objectId) == null) {
                    throw new BackendServer.Failure("用户不存在");
                }
                to.add(objectId);
            }
            String questionId = r.str("questionId");
            JsonObject question = store.byId("questions", "questionId", questionId);
            for (String receiver : to) {
                JsonObject row = store.message("3", receiver, me, questionId,
                        question != null ? Store.s(question, "questionTitle") : "一个问题");
                row.addProperty("classType", String.valueOf(r.num("classType", 1)));
                if (club != null) {
                    row.addProperty("mmClubId", objectId);
                    row.addProperty("mmClubName", Store.s(club, "clubName"));
                }
                store.add("messages", row);
            }
            return new JsonObject();
        });
        server.on("getDynamicEntryForMobile", r -> {
            JsonObject answer = new JsonObject();
            JsonArray entries = new JsonArray();
            feed(store, r.user).forEach(entries::add); // one list: the tab asks for no pages
            answer.add("dynamicEntries", entries);
            return answer;
        });
        server.on("getRemindRedDotForMobile", r -> {
            String clubId = r.str("clubId") != null ? r.str("clubId") : Store.s(r.user, "clubId");
            int waiting = 0;
            for (JsonObject m : store.rows("clubMembers")) {
                if (eq(clubId, Store.s(m, "clubId")) && num(m, "clubApplyStatus") == 1) {
                    waiting++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isShowingRedDot", waiting > 0 ? 1 : 0);
            return answer;
        });
        server.on("submitBindingNumberForMobile", r -> {
            String phone = r.str("newBindingNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new BackendServer.Failure("手机号格式不正确");
            }
            JsonObject other = store.byId("users", "phoneNumber", phone);
            if (other != null && other != r.user) {
                throw new BackendServer.Failure("该手机号已注册");
            }
            String current = Store.s(r.user, "phoneNumber");
            if (current != null && !current.isEmpty() && !current.equals(r.str("oldBindingNumber"))) {
                throw new BackendServer.Failure("原手机号不正确");
            }
            Accounts.checkCode(phone, "4", r.str("verifyNumber"));
            r.user.addProperty("phoneNumber", phone);
            return new JsonObject();
        });
    }

    // ---- users ----

    private static JsonObject users(Store store, BackendServer.Request r) {
        JsonObject me = r.user;
        String myId = Store.s(me, "userId");
        String word = r.str("searchWord");
        String classId = r.str("classId");
        String clubId = r.str("clubId");
        String memberId = r.str("memberId") != null && !r.str("memberId").isEmpty() ? r.str("memberId") : myId;
        int type = r.num("inquireType", 0);
        List<JsonObject> list = new ArrayList<>();
        JsonObject answer = new JsonObject();
        for (JsonObject u : store.rows("users")) {
            String id = Store.s(u, "userId");
            boolean other = !myId.equals(id);
            boolean ok;
            switch (type) {
                case 1: // people to invite into a game team: the class or club it runs in, else everyone
                    ok = other && (notEmpty(classId) ? inClass(u, classId)
                            : notEmpty(clubId) ? inClub(store, u, clubId, 2) : true);
                    break;
                case 2: // anyone, by name
                case 16: // the elite users to recommend
                    ok = other;
                    break;
                case 3: // the students of a class (management list, "全员")
                case 5: // the students of a class, ranked by score
                    int qualification = r.num("hasQualification", -1);
                    ok = inClass(u, classId) && !teacher(u)
                            && (qualification == -1 || qualification == num(u, "hasQualification"));
                    break;
                case 4: // students of the school not yet in the class
                    ok = eq(r.str("schoolId"), Store.s(u, "schoolId")) && !teacher(u) && !inClass(u, classId);
                    break;
                case 6: // one member's study record
                case 11: // one member's personal centre
                    ok = memberId.equals(id);
                    break;
                case 7: // club members to invite into a game team
                    ok = other && inClub(store, u, clubId, 2);
                    break;
                case 8: // school members to invite into a game team
                    ok = other && eq(r.str("schoolId"), Store.s(u, "schoolId"));
                    break;
                case 10: // the club's members (2) or applicants (1)
                    ok = inClub(store, u, clubId, r.num("clubApplyStatus", 2));
                    break;
                case 15: // search for people
                    int status = r.num("clubApplyStatus", 0);
                    ok = status == 0 || membership(store, u, null, status) != null;
                    break;
                case 12:
                case 13:
                case 14:
                    ok = false; // listed below in the order of their follow or sign-in rows
                    break;
                default:
                    throw new BackendServer.Failure("不支持的查询类型");
            }
            if (ok && (type == 6 || type == 11 || matches(u, word))) {
                JsonObject p = person(store, u, myId);
                if (type == 10) { // the role in this club, applicants included
                    p.add("clubRole", membership(store, u, clubId, r.num("clubApplyStatus", 2)).get("clubRole"));
                }
                list.add(p);
            }
        }
        if (type == 12 || type == 13) {
            List<JsonObject> rows = store.rows("attentions");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject a = rows.get(i);
                if (num(a, "actionObjectType") != 2) {
                    continue;
                }
                String id = type == 12 ? (memberId.equals(Store.s(a, "userId")) ? Store.s(a, "actionObjectId") : null)
                        : (memberId.equals(Store.s(a, "actionObjectId")) ? Store.s(a, "userId") : null);
                JsonObject u = store.byId("users", "userId", id);
                if (u != null) {
                    list.add(person(store, u, myId));
                }
            }
        }
        if (type == 14) { // who signed in to the task, with the time they did
            String taskId = r.str("taskId");
            for (JsonObject a : store.rows("attitudes")) {
                JsonObject u = store.byId("users", "userId", Store.s(a, "userId"));
                if (u != null && num(a, "attiMainType") == 3 && eq(taskId, Store.s(a, "attiMainId"))
                        && (!notEmpty(classId) || inClass(u, classId))) {
                    JsonObject p = person(store, u, myId);
                    p.addProperty("signinDate", Store.s(a, "createDate"));
                    list.add(p);
                }
            }
        }
        if (type == 5 || type == 16) {
            list.sort(Comparator.comparingInt((JsonObject u) -> -num(u, "score")));
        }
        if (type == 10) {
            list.sort(Comparator.comparingInt((JsonObject u) -> num(u, "clubRole")));
        }
        if (type == 11 || type == 6) {
            if (list.isEmpty()) {
                throw new BackendServer.Failure("用户不存在");
            }
            JsonObject p = list.get(0);
            if (type == 11) {
                p.addProperty("supportCount", likeCount(store, 9, memberId));
                int follows = 0;
                for (JsonObject a : store.rows("attentions")) {
                    if (num(a, "actionObjectType") == 2 && memberId.equals(Store.s(a, "userId"))) {
                        follows++;
                    }
                }
                p.addProperty("attentionNum", follows);
                p.addProperty("fansNum", store.followers(2, memberId));
                JsonObject club = store.byId("clubs", "clubId", Store.s(p, "clubId"));
                p.addProperty("clubStatus", club == null ? 0 : num(club, "clubStatus"));
                p.addProperty("hasJoinClub", inClub(store, me, Store.s(p, "clubId"), 2) ? 1 : 0);
            } else {
                JsonObject u = store.byId("users", "userId", memberId);
                int tasks = 0;
                int signed = 0;
                for (JsonObject t : store.rows("tasks")) {
                    if (inClass(u, Store.s(t, "classId")) && (!t.has("needSign") || num(t, "needSign") == 1)) {
                        tasks++;
                        signed += store.likes(memberId, 3, Store.s(t, "taskId")) ? 1 : 0;
                    }
                }
                p.addProperty("allTasks", tasks);
                p.addProperty("hasSigninTasks", signed);
                for (String key : new String[]{"allCourses", "completedCourses", "learningSeconds"}) {
                    p.addProperty(key, num(u, key));
                }
            }
        }
        if (type == 3) {
            answer.addProperty("returnCount", list.size());
        }
        answer.add("users", Store.page(list, r));
        return answer;
    }

    /** The user fields the lists show. */
    private static final String[] SHOWN = {"userId", "nickname", "realName", "headLink", "sex", "score",
            "schoolName", "clubId", "clubRole", "hasQualification", "classId", "studentID"};

    /** A user as the lists show them, with the viewer's follow state and the club's name. */
    private static JsonObject person(Store store, JsonObject u, String viewer) {
        JsonObject p = new JsonObject();
        for (String key : SHOWN) {
            if (u.has(key)) {
                p.add(key, u.get(key));
            }
        }
        String id = Store.s(u, "userId");
        boolean follows = store.follows(viewer, 2, id);
        p.addProperty("hasBeenAttention", follows ? 1 : 0);
        p.addProperty("attentionEachOther", follows && store.follows(id, 2, viewer) ? 1 : 0);
        JsonObject club = store.byId("clubs", "clubId", Store.s(u, "clubId"));
        if (club != null) {
            p.addProperty("clubName", Store.s(club, "clubName"));
        }
        return p;
    }

    /** The user's clubMembers row for the club with that clubApplyStatus (1 applied, 2 member), or null. */
    static JsonObject membership(Store store, JsonObject u, String clubId, int status) {
        for (JsonObject m : store.rows("clubMembers")) {
            if ((clubId == null || clubId.equals(Store.s(m, "clubId"))) && eq(Store.s(u, "userId"), Store.s(m, "userId"))
                    && num(m, "clubApplyStatus") == status) {
                return m;
            }
        }
        return null;
    }

    static boolean inClub(Store store, JsonObject u, String clubId, int status) {
        return notEmpty(clubId) && membership(store, u, clubId, status) != null;
    }

    static boolean inClass(JsonObject u, String classId) {
        if (!notEmpty(classId)) {
            return false;
        }
        if (classId.equals(Store.s(u, "classId"))) {
            return true;
        }
        JsonElement ids = u.get("classIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (classId.equals(id.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean teacher(JsonObject u) {
        return num(u, "teachingRole") == 1;
    }

    private static boolean matches(JsonObject u, String word) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        for (String key : new String[]{"nickname", "realName", "userName"}) {
            String v = Store.s(u, key);
            if (v != null && v.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A new follow of a company (3), club (1) or user (2) shows in the contacts feed (Clubs' dynamics 11, 12, 13). */
    private static void followed(Store store, String me, int type, String id) {
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", store.nextId("dynamics"));
        d.addProperty("dmCreaterId", me);
        d.addProperty("dynamicMainId", id);
        d.addProperty("dmCreateDate", now());
        if (type == 3) {
            JsonObject company = store.byId("companies", "companyId", id);
            d.addProperty("dynamicType", "11");
            d.addProperty("dynamicMainTitle", company == null ? "" : Store.s(company, "companyName"));
        } else if (type == 1) {
            JsonObject club = store.byId("clubs", "clubId", id);
            d.addProperty("dynamicType", "12");
            d.addProperty("dynamicMainTitle", club == null ? "" : Store.s(club, "clubName"));
        } else if (type == 2) {
            d.addProperty("dynamicType", "13");
            d.addProperty("dmReceiverId", id);
            d.addProperty("dynamicMainTitle", "");
        } else {
            return;
        }
        store.add("dynamics", d);
    }

    // ---- likes ----

    private static int likeCount(Store store, int type, String id) {
        int n = 0;
        for (JsonObject a : store.rows("attitudes")) {
            if (num(a, "attiMainType") == type && id.equals(Store.s(a, "attiMainId"))) {
                n++;
            }
        }
        return n;
    }

    // ---- messages ----

    /** The user's messages of one kind ("1" chats, "2" new followers, "3" invitations, "4" race, "5" system), newest first. */
    private static List<JsonObject> messages(Store store, String me, String type) {
        List<JsonObject> list = new ArrayList<>();
        if ("1".equals(type)) {
            Map<String, JsonObject> last = new LinkedHashMap<>();
            Map<String, Integer> count = new LinkedHashMap<>();
            for (JsonObject pm : store.rows("privateMessages")) {
                String other = me.equals(Store.s(pm, "pmCreaterId")) ? Store.s(pm, "pmObjectId")
                        : me.equals(Store.s(pm, "pmObjectId")) ? Store.s(pm, "pmCreaterId") : null;
                if (other != null) {
                    last.put(other, pm);
                    count.merge(other, 1, Integer::sum);
                }
            }
            for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("messageId", "pm-" + e.getKey());
                m.addProperty("messageType", "1");
                creator(store, m, e.getKey());
                JsonObject partner = store.byId("users", "userId", e.getKey());
                m.addProperty("pmObjectId", e.getKey());
                m.addProperty("pmObjectNickname", partner == null ? "" : Store.s(partner, "nickname"));
                m.addProperty("messageMainTitle", Store.s(e.getValue(), "pmContent"));
                m.addProperty("mmCreateDate", Store.s(e.getValue(), "pmCreateDate"));
                m.addProperty("mmTalkCount", String.valueOf(count.get(e.getKey())));
                list.add(m);
            }
        } else if ("2".equals(type)) {
            for (JsonObject a : store.rows("attentions")) {
                if (num(a, "actionObjectType") == 2 && me.equals(Store.s(a, "actionObjectId"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("messageId", "follow-" + Store.s(a, "userId"));
                    m.addProperty("messageType", "2");
                    creator(store, m, Store.s(a, "userId"));
                    m.addProperty("messageMainTitle", Store.s(m, "mmCreaterNickname") + " 关注了你");
                    m.addProperty("mmCreateDate", Store.s(a, "createDate"));
                    list.add(m);
                }
            }
        } else {
            for (JsonObject row : store.rows("messages")) {
                String to = Store.s(row, "receiverId");
                if (type.equals(Store.s(row, "messageType")) && (to == null || to.equals(me))) {
                    JsonObject m = row.deepCopy();
                    m.remove("receiverId");
                    creator(store, m, Store.s(row, "mmCreaterId"));
                    list.add(m);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> -time(Store.s(m, "mmCreateDate"))));
        return list;
    }

    /** Fills the mmCreater fields from the user, or names the system when there is none. */
    private static void creator(Store store, JsonObject m, String userId) {
        JsonObject u = store.byId("users", "userId", userId);
        m.addProperty("mmCreaterId", u == null ? "system" : userId);
        m.addProperty("mmCreaterName", u == null ? "系统" : Store.s(u, "userName"));
        m.addProperty("mmCreaterNickname", u == null ? "系统" : Store.s(u, "nickname"));
        m.addProperty("mmCreaterHeadLink", u == null ? "" : Store.s(u, "headLink"));
    }

    /** The chat with memberId: the latest page, the page after newPrivateMessageId (sortType 1) or before oldPrivateMessageId (2). */
    private static JsonObject chat(Store store, BackendServer.Request r) {
        String me = Store.s(r.user, "userId");
        String other = r.str("memberId");
        List<JsonObject> talk = new ArrayList<>();
        for (JsonObject pm : store.rows("privateMessages")) {
            String from = Store.s(pm, "pmCreaterId");
            String to = Store.s(pm, "pmObjectId");
            if (me.equals(from) && eq(other, to) || me.equals(to) && eq(other, from)) {
                talk.add(pm);
            }
        }
        int limit = r.num("limit", 10);
        String newId = r.str("newPrivateMessageId");
        String oldId = r.str("oldPrivateMessageId");
        int from;
        int to;
        if (r.num("sortType", 1) == 2) {
            to = indexOf(talk, oldId);
            to = to < 0 ? talk.size() : to;
            from = Math.max(0, to - limit);
        } else {
            int after = indexOf(talk, newId);
            from = after < 0 ? Math.max(0, talk.size() - limit) : after + 1;
            to = Math.min(talk.size(), from + limit);
        }
        JsonArray page = new JsonArray();
        for (JsonObject pm : talk.subList(from, to)) {
            JsonObject m = pm.deepCopy();
            m.remove("pmObjectId");
            JsonObject u = store.byId("users", "userId", Store.s(pm, "pmCreaterId"));
            m.addProperty("pmCreaterName", u == null ? "" : Store.s(u, "userName"));
            m.addProperty("pmCreaterNickname", u == null ? "" : Store.s(u, "nickname"));
            m.addProperty("pmCreaterHeadLink", u == null ? "" : Store.s(u, "headLink"));
            m.addProperty("pmIsLoginUser", me.equals(Store.s(pm, "pmCreaterId")) ? 1 : 0);
            page.add(m);
        }
        JsonObject answer = new JsonObject();
        if (from < to) {
            if (r.num("sortType", 1) != 2) {
                answer.addProperty("newPrivateMessageId", Store.s(talk.get(to - 1), "privateMessageId"));
            }
            if (r.num("sortType", 1) == 2 || !notEmpty(oldId)) {
                answer.addProperty("oldPrivateMessageId", Store.s(talk.get(from), "privateMessageId"));
            }
        }
        answer.add("privateMessages", page);
        mark(store, me, "pm" + other);
        return answer;
    }

    private static int indexOf(List<JsonObject> talk, String id) {
        for (int i = 0; i < talk.size(); i++) {
            if (eq(id, Store.s(talk.get(i), "privateMessageId"))) {
                return i;
            }
        }
        return -1;
    }

    // ---- the dynamic tab ----

    /** The feed's entries for the user: messages (1), the user's class (2-4) and club (5), and the seeded module entries of the user's class and of everyone. */
    private static List<JsonObject> feed(Store store, JsonObject user) {
        String me = Store.s(user, "userId");
        long feedSeen = seen(store, me, "feed");
        List<JsonObject> list = new ArrayList<>();
        // 1: the newest message of any kind; a badge while one has come since its tab was looked at
        JsonObject newest = null;
        String newestType = "1";
        boolean unseen = false;
        for (String type : new String[]{"1", "2", "3", "4", "5"}) {
            long tabSeen = seen(store, me, "msg" + type);
            for (JsonObject m : messages(store, me, type)) {
                long t = time(Store.s(m, "mmCreateDate"));
                String partner = Store.s(m, "pmObjectId");
                boolean isNew = t > tabSeen && (!"1".equals(type)
                        || !me.equals(lastSender(store, me, partner)) && t > seen(store, me, "pm" + partner));
                // an unseen message wins over a seen one, and among equals the newest
                if (newest == null || isNew && !unseen || isNew == unseen && t > time(Store.s(newest, "mmCreateDate"))) {
                    newest = m;
                    newestType = type;
                    unseen = isNew;
                }
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("dynamicId", "messages");
        entry.addProperty("dynamicEntryType", "1");
        entry.addProperty("dynamicEntryTitle", newest == null ? "暂无消息" : summary(newest, newestType));
        entry.addProperty("messageType", newestType);
        entry.addProperty("hasNewMsg", unseen ? "1" : "0");
        list.add(entry);
        // 2-4: the newest notice or chat message, question and task game of the user's class
        String classId = Store.s(user, "classId");
        if (notEmpty(classId)) {
            list.add(classEntry(store, me, feedSeen, classId, "2", "comments", "cCreateDate", "createrId",
                    c -> num(c, "commentModule") == 1, c -> (num(c, "commentType") == 2 ? " 发布了通知：" : "：") + Store.s(c, "commentBody")));
            list.add(classEntry(store, me, feedSeen, classId, "3", "questions", "qCreateDate", "qCreaterid",
                    q -> true, q -> " 提问：" + Store.s(q, "questionTitle")));
            list.add(classEntry(store, me, feedSeen, classId, "4", "games", "gameStartDate", "createrId",
                    g -> g.has("chapterId"), g -> " 布置了 " + Store.s(g, "gameName"), "chapterId"));
        }
        // 5: the club the user has joined
        String clubId = Store.s(user, "clubId");
        if (inClub(store, user, clubId, 2)) {
            JsonObject club = store.byId("clubs", "clubId", clubId);
            String name = club != null ? Store.s(club, "clubName") : Store.s(user, "clubName");
            JsonObject e = new JsonObject();
            e.addProperty("dynamicId", "club-" + clubId);
            e.addProperty("dynamicEntryType", "5");
            e.addProperty("dynamicEntryTitle", "进入我的俱乐部：" + name);
            e.addProperty("dynamicEntryMainId", clubId);
            e.addProperty("clubName", name);
            list.add(e);
        }
        for (JsonObject row : store.rows("dynamicEntries")) {
            String rowClass = Store.s(row, "classId");
            if (rowClass != null && !inClass(user, rowClass)) {
                continue;
            }
            JsonObject e = row.deepCopy();
            e.remove("classId");
            list.add(e);
        }
        list.sort(Comparator.comparingInt((JsonObject e) -> Integer.parseInt(Store.s(e, "dynamicEntryType"))));
        mark(store, me, "feed");
        return list;
    }

    /**
     * A class entry: the newest matching row of the class dated up to now (a task game once it has
     * started), named with its creator, new when another user's came after the feed was last
     * looked at; the keep fields are copied from that row.
     */
    private static JsonObject classEntry(Store store, String me, long feedSeen, String classId, String type, String table,
            String dateKey, String creatorKey, Predicate<JsonObject> of, Function<JsonObject, String> title, String... keep) {
        JsonObject newest = null;
        for (JsonObject row : store.rows(table)) {
            long t = time(Store.s(row, dateKey));
            if (classId.equals(Store.s(row, "classId")) && of.test(row) && t <= System.currentTimeMillis()
                    && (newest == null || t > time(Store.s(newest, dateKey)))) {
                newest = row;
            }
        }
        JsonObject e = newest == null ? new JsonObject() : pick(newest, keep);
        e.addProperty("dynamicId", "class-" + type);
        e.addProperty("dynamicEntryType", type);
        e.addProperty("dynamicEntryMainId", classId);
        JsonObject who = newest == null ? null : store.byId("users", "userId", Store.s(newest, creatorKey));
        e.addProperty("dynamicEntryTitle", who == null ? "暂无动态" : Store.s(who, "nickname") + title.apply(newest));
        e.addProperty("hasNewMsg", newest != null && time(Store.s(newest, dateKey)) > feedSeen
                && !me.equals(Store.s(newest, creatorKey)) ? "1" : "0");
        return e;
    }

    private static String lastSender(Store store, String me, String other) {
        String sender = null;
        for (JsonObject pm : store.rows("privateMessages")) {
            if (me.equals(Store.s(pm, "pmCreaterId")) && eq(other, Store.s(pm, "pmObjectId"))
                    || me.equals(Store.s(pm, "pmObjectId")) && eq(other, Store.s(pm, "pmCreaterId"))) {
                sender = Store.s(pm, "pmCreaterId");
            }
        }
        return sender;
    }

    private static String summary(JsonObject m, String type) {
        String who = Store.s(m, "mmCreaterNickname");
        switch (type) {
            case "1":
                return Store.s(m, "pmObjectNickname") + "：" + Store.s(m, "messageMainTitle");
            case "2":
                return who + " 关注了你";
            case "3":
                return who + " 邀请你回答 “" + Store.s(m, "messageMainTitle") + "”";
            case "4":
                return who + " 邀请你参加 “" + Store.s(m, "messageMainTitle") + "”";
            default:
                return Store.s(m, "messageMainTitle");
        }
    }

    // ---- read marks ----

    private static long seen(Store store, String userId, String what) {
        for (JsonObject row : store.rows("readMarks")) {
            if (userId.equals(Store.s(row, "userId")) && what.equals(Store.s(row, "what"))) {
                return time(Store.s(row, "date"));
            }
        }
        return 0;
    }

    private static void mark(Store store, String userId, String what) {
        for (JsonObject row : store.rows("readMarks")) {
            if (userId.equals(Store.s(row, "userId")) && what.equals(Store.s(row, "what"))) {
                row.addProperty("date", now());
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("what", what);
        row.addProperty("date", now());
        store.add("readMarks", row);
    }

    // ---- little helpers ----

    private static long time(String millis) {
        try {
            return millis == null ? 0 : Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }
}
