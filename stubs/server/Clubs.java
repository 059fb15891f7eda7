// Part of the backend stand-in (see BackendServer): clubs and their members, topics, comments
// (topic replies, class and game chat, class notices), the club and contacts feeds, companies,
// ads and votes. Follow and like state comes from the shared "attentions" and "attitudes" tables.
package server;

import static server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class Clubs {

    /** clubApplyStatus of a clubMembers row: 0 none (left or removed), 1 applied, 2 member, 3 rejected. */
    static final int APPLIED = 1, MEMBER = 2, REJECTED = 3;
    /** clubRole of a member: 1 creator, 2 coach, 3 member. */
    static final int CREATOR = 1, COACH = 2, PLAIN = 3;

    static void register(BackendServer server) {
        Store store = server.store;
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        // The detail pages of companies, ads and votes are served as files.
        JsonObject fileTable = store.setting("files");
        for (JsonObject c : store.rows("companies")) {
            fileTable.addProperty("entDetail-" + Store.s(c, "companyId") + ".html", page(Store.s(c, "companyName"), Store.s(c, "page")));
        }
        for (JsonObject a : store.rows("ads")) {
            if (a.has("page")) {
                fileTable.addProperty(Store.s(a, "adsUrl"), page(Store.s(a, "adsTitle"), Store.s(a, "page")));
            }
        }
        for (JsonObject v : store.rows("votes")) {
            fileTable.addProperty("vote-" + Store.s(v, "voteID") + ".html", page(Store.s(v, "voteTitle"), Store.s(v, "page"))
                    .replace("</body>", VOTE_SCRIPT + "</body>"));
        }

        server.on("getClubsForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            int type = r.num("inquireType", 1);
            if (type == 5) {
                JsonObject club = store.byId("clubs", "clubId", r.str("clubId"));
                if (club == null) {
                    throw new BackendServer.Failure("俱乐部不存在");
                }
                JsonObject out = clubOut(store, club, uid);
                JsonObject creator = store.byId("users", "userId", Store.s(club, "clubCreaterId"));
                out.add("clubCreaterNickname", creator != null ? creator.get("nickname") : club.get("clubCreaterNickname"));
                out.addProperty("fansNum", store.followers(1, Store.s(club, "clubId")));
                JsonObject m = membership(store, Store.s(club, "clubId"), uid);
                out.addProperty("clubApplyStatus", m == null ? 0 : m.get("clubApplyStatus").getAsInt());
                out.add("addMemberType", club.get("addMemberType"));
                out.add("fLevelAccount", club.get("fLevelAccount"));
                return answer("clubs", list(out));
            }
            List<JsonObject> clubs = new ArrayList<>(store.rows("clubs"));
            Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject c) -> members(store, Store.s(c, "clubId")))
                    .thenComparingInt(c -> store.followers(1, Store.s(c, "clubId"))).reversed();
            if (type == 1) { // search by name or description; hasConcernTheClub 1 followed only, 0 not followed, -1 all
                String word = r.str("searchWord") == null ? "" : r.str("searchWord").trim();
                int concern = r.num("hasConcernTheClub", -1);
                clubs.removeIf(c -> !(Store.s(c, "clubName").contains(word) || Store.s(c, "clubDesc").contains(word))
                        || concern >= 0 && store.follows(uid, 1, Store.s(c, "clubId")) != (concern == 1));
            } else if (type == 2) { // the clubs the member follows
                String member = blank(r.str("memberId")) ? uid : r.str("memberId");
                clubs.removeIf(c -> !store.follows(member, 1, Store.s(c, "clubId")));
            } else if (type == 3) { // hottest: most members, then most fans
                clubs.sort(hot);
            } else if (type == 4) { // newest
                clubs.sort(latest("createDate"));
            } else { // recommended: clubs the user is not in, hottest first
                clubs.removeIf(c -> isMember(store, Store.s(c, "clubId"), uid));
                clubs.sort(hot);
            }
            JsonArray page = new JsonArray();
            for (JsonElement c : Store.page(clubs, r)) {
                page.add(clubOut(store, c.getAsJsonObject(), uid));
            }
            return answer("clubs", page);
        });

        // actionType 1: join (or apply to) the club; 2: leave it, or remove clubMemberId from it.
        server.on("submitClubOperationForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            JsonObject club = store.byId("clubs", "clubId", r.str("clubId"));
            if (club == null) {
                throw new BackendServer.Failure("俱乐部不存在");
            }
            String clubId = Store.s(club, "clubId");
            int action = r.num("actionType", 0);
            JsonObject own = membership(store, clubId, uid);
            if (action == 1) {
                if (status(own) == MEMBER) {
                    throw new BackendServer.Failure("你已是该俱乐部成员");
                }
                if (!blank(Store.s(r.user, "clubId")) && !clubId.equals(Store.s(r.user, "clubId"))) {
                    throw new BackendServer.Failure("你已加入其他俱乐部，请先退出");
                }
                if (own == null) {
                    own = new JsonObject();
                    own.addProperty("clubId", clubId);
                    own.addProperty("userId", uid);
                    store.add("clubMembers", own);
                }
                own.addProperty("clubRole", PLAIN);
                own.addProperty("applicationContent", r.str("applicationContent") == null ? "" : r.str("applicationContent"));
                if (club.get("addMemberType").getAsInt() == 2) { // free to join
                    own.addProperty("clubApplyStatus", MEMBER);
                    joined(store, r.user, club, PLAIN);
                } else {
                    own.addProperty("clubApplyStatus", APPLIED);
                }
            } else if (action == 2) {
                String target = blank(r.str("clubMemberId")) ? uid : r.str("clubMemberId");
                JsonObject m = membership(store, clubId, target);
                if (status(m) != MEMBER && !(target.equals(uid) && status(m) == APPLIED)) {
                    throw new BackendServer.Failure("该用户不是俱乐部成员");
                }
                if (!target.equals(uid) && !(status(own) == MEMBER && role(own) < role(m))) {
                    throw new BackendServer.Failure("没有权限");
                }
                if (role(m) == CREATOR) {
                    throw new BackendServer.Failure("创建者不能退出俱乐部");
                }
                m.addProperty("clubApplyStatus", 0);
                JsonObject user = store.byId("users", "userId", target);
                if (user != null && clubId.equals(Store.s(user, "clubId"))) {
                    user.remove("clubId");
                    user.remove("clubRole");
                }
            } else {
                throw new BackendServer.Failure("未知操作类型");
            }
            return new JsonObject();
        });

        // actionType 1: agree to an application; 2: reject it; 3: make a member coach; 4: make a coach a member again.
        server.on("submitClubMemberActionForMobile", r -> {
            String clubId = r.str("clubId");
            JsonObject own = membership(store, clubId, Store.s(r.user, "userId"));
            JsonObject m = membership(store, clubId, r.str("clubMemberId"));
            int action = r.num("actionType", 0);
            if (status(own) != MEMBER || role(own) > (action <= 2 ? COACH : CREATOR)) {
                throw new BackendServer.Failure("没有权限");
            }
            if (action == 1 || action == 2) {
                if (status(m) != APPLIED) {
                    throw new BackendServer.Failure("该申请已处理");
                }
                JsonObject user = store.byId("users", "userId", r.str("clubMemberId"));
                if (action == 1) {
                    if (user != null && !blank(Store.s(user, "clubId")) && !clubId.equals(Store.s(user, "clubId"))) {
                        throw new BackendServer.Failure("该用户已加入其他俱乐部");
                    }
                    m.addProperty("clubApplyStatus", MEMBER);
                    m.addProperty("clubRole", PLAIN);
                    if (user != null) {
                        joined(store, user, store.byId("clubs", "clubId", clubId), PLAIN);
                    }
                } else {
                    m.addProperty("clubApplyStatus", REJECTED);
                }
            } else if (action == 3 || action == 4) {
                if (status(m) != MEMBER || role(m) != (action == 3 ? PLAIN : COACH)) {
                    throw new BackendServer.Failure("该成员不能设置");
                }
                m.addProperty("clubRole", action == 3 ? COACH : PLAIN);
                JsonObject user = store.byId("users", "userId", r.str("clubMemberId"));
                if (user != null) {
                    user.addProperty("clubRole", action == 3 ? COACH : PLAIN);
                }
            } else {
                throw new BackendServer.Failure("未知操作类型");
            }
            return new JsonObject();
        });

        // inquireType 1: a club's hottest topics; 2: its latest; 3: one topic; 4: a member's topics.
        server.on("getTopicsForMobile", r -> {
            int type = r.num("inquireType", 2);
            if (type == 3) {
                JsonObject topic = store.byId("topics", "topicId", r.str("topicId"));
                if (topic == null) {
                    throw new BackendServer.Failure("话题不存在");
                }
                JsonObject out = topicOut(store, topic);
                JsonObject creator = store.byId("users", "userId", Store.s(topic, "tCreaterId"));
                out.add("tCreaterId", topic.get("tCreaterId"));
                out.addProperty("tCreaterName", creator == null ? "" : Store.s(creator, "realName"));
                out.add("topicContent", topic.get("topicContent"));
                out.addProperty("topicContentForM", Store.s(topic, "topicContent"));
                out.add("imgs", topic.has("imgs") ? topic.get("imgs") : new JsonArray());
                out.add("links", topic.has("links") ? topic.get("links") : new JsonArray());
                return answer("topics", list(out));
            }
            List<JsonObject> topics = new ArrayList<>(store.rows("topics"));
            if (type == 4) {
                String member = blank(r.str("memberId")) ? Store.s(r.user, "userId") : r.str("memberId");
                topics.removeIf(t -> !member.equals(Store.s(t, "tCreaterId")));
                topics.sort(latest("tCreateDate"));
            } else {
                String clubId = r.str("clubId");
                topics.removeIf(t -> !String.valueOf(clubId).equals(Store.s(t, "clubId")));
                Comparator<JsonObject> order = latest("tCreateDate");
                if (type == 1) {
                    order = Comparator.comparingInt((JsonObject t) -> supports(store, 6, Store.s(t, "topicId"))
                            + comments(store, Store.s(t, "topicId"))).reversed().thenComparing(order);
                }
                topics.sort(Comparator.comparingInt((JsonObject t) -> -t.get("isTop").getAsInt()).thenComparing(order));
            }
            JsonArray page = new JsonArray();
            for (JsonElement t : Store.page(topics, r)) {
                page.add(topicOut(store, t.getAsJsonObject()));
            }
            return answer("topics", page);
        });

        server.on("submitTopicForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            JsonObject club = store.byId("clubs", "clubId", r.str("clubId"));
            if (club == null || !isMember(store, Store.s(club, "clubId"), uid)) {
                throw new BackendServer.Failure("加入俱乐部后才能发表话题");
            }
            if (blank(r.str("topicTitle")) || blank(r.str("topicContent"))) {
                throw new BackendServer.Failure("请填写话题标题和内容");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topicId", store.nextId("topics"));
            topic.addProperty("clubId", Store.s(club, "clubId"));
            topic.addProperty("tCreaterId", uid);
            topic.addProperty("topicTitle", r.str("topicTitle"));
            topic.addProperty("topicContent", r.str("topicContent"));
            topic.addProperty("tCreateDate", now());
            topic.addProperty("isTop", r.num("isTop", 0));
            store.add("topics", topic);
            JsonObject dynamic = dynamic(store, "1", uid, Store.s(topic, "topicId"), r.str("topicTitle"));
            dynamic.addProperty("clubId", Store.s(club, "clubId"));
            return new JsonObject();
        });

        // inquireType 1: class chat; 2: game event chat (both by newCommentId/oldCommentId and
        // sortType 1 newer, 2 older); 3: a topic's replies; 4: class notices, newest first.
        server.on("getCommentsForMobile", r -> {
            int type = r.num("inquireType", 3);
            Predicate<JsonObject> of;
            if (type == 1 || type == 4) {
                int classType = r.num("classType", 1);
                int commentType = r.num("commentType", type == 1 ? 1 : 2);
                of = c -> r.str("classId") != null && r.str("classId").equals(Store.s(c, "classId"))
                        && c.has("classType") && c.get("classType").getAsInt() == classType
                        && c.get("commentType").getAsInt() == commentType;
            } else if (type == 2) {
                of = c -> r.str("gameEventId") != null && r.str("gameEventId").equals(Store.s(c, "gameEventId"));
            } else {
                of = c -> r.str("topicId") != null && r.str("topicId").equals(Store.s(c, "topicId"));
            }
            List<JsonObject> rows = new ArrayList<>(store.rows("comments"));
            rows.removeIf(of.negate());
            JsonObject answer = new JsonObject();
            JsonArray out = new JsonArray();
            if (type == 1 || type == 2) {
                int limit = r.num("limit", 10);
                String newId = r.str("newCommentId") == null ? "" : r.str("newCommentId");
                String oldId = r.str("oldCommentId") == null ? "" : r.str("oldCommentId");
                int newAt = indexOf(rows, newId), oldAt = indexOf(rows, oldId);
                int from, to;
                if (r.num("sortType", 1) == 2 && oldAt >= 0) { // older than the oldest shown
                    from = Math.max(0, oldAt - limit);
                    to = oldAt;
                } else if (r.num("sortType", 1) == 1 && newAt >= 0) { // newer than the newest shown
                    from = newAt + 1;
                    to = Math.min(rows.size(), from + limit);
                } else { // first look: the latest ones
                    from = Math.max(0, rows.size() - limit);
                    to = rows.size();
                }
                for (JsonObject c : rows.subList(from, to)) {
                    out.add(commentOut(store, c));
                }
                boolean none = from >= to;
                answer.addProperty("newCommentId", none || newAt >= 0 && r.num("sortType", 1) == 2 ? newId : Store.s(rows.get(to - 1), "commentId"));
                answer.addProperty("oldCommentId", none || oldAt >= 0 && r.num("sortType", 1) == 1 ? oldId : Store.s(rows.get(from), "commentId"));
            } else {
                if (type == 4) {
                    rows.sort(latest("cCreateDate"));
                }
                for (JsonElement c : Store.page(rows, r)) {
                    out.add(commentOut(store, c.getAsJsonObject()));
                }
            }
            answer.add("comments", out);
            return answer;
        });

        // commentModule 1: class (chat commentType 1, notice 2); 2: game event chat; 3: training class chat; 4: topic reply.
        server.on("submitCommentForMobile", r -> {
            if (blank(r.str("commentBody"))) {
                throw new BackendServer.Failure("内容不能为空");
            }
            int module = r.num("commentModule", 0);
            JsonObject c = new JsonObject();
            c.addProperty("commentId", store.nextId("comments"));
            c.addProperty("commentModule", module);
            c.addProperty("commentType", r.num("commentType", 1));
            if (module == 1 || module == 3) {
                c.addProperty("classId", r.str("classId"));
                c.addProperty("classType", r.num("classType", module == 1 ? 1 : 2));
            } else if (module == 2) {
                c.addProperty("gameEventId", r.str("gameEventId"));
            } else if (module == 4) {
                if (store.byId("topics", "topicId", r.str("topicId")) == null) {
                    throw new BackendServer.Failure("话题不存在");
                }
                c.addProperty("topicId", r.str("topicId"));
            } else {
                throw new BackendServer.Failure("未知评论类型");
            }
            c.addProperty("createrId", Store.s(r.user, "userId"));
            c.addProperty("commentBody", r.str("commentBody"));
            c.addProperty("cCreateDate", now());
            store.add("comments", c);
            return new JsonObject();
        });

        // inquireType 1: a club's feed (dynamicType 1-7); 2: the contacts feed (11-15) of the
        // user and the people the user follows.
        server.on("getDynamicsForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            boolean club = r.num("inquireType", 1) == 1;
            List<JsonObject> rows = new ArrayList<>(store.rows("dynamics"));
            if (club) {
                rows.removeIf(d -> !Store.s(d, "dynamicType").matches("[1-7]") || !String.valueOf(r.str("clubId")).equals(Store.s(d, "clubId")));
            } else {
                rows.removeIf(d -> !Store.s(d, "dynamicType").matches("1[1-5]")
                        || !(uid.equals(Store.s(d, "dmCreaterId")) || store.follows(uid, 2, Store.s(d, "dmCreaterId"))));
            }
            rows.sort(latest("dmCreateDate"));
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject d = e.getAsJsonObject();
                JsonObject out = pick(d, "dynamicType", "dynamicMainId", "dynamicMainTitle", "dmCreateDate");
                JsonObject creator = store.byId("users", "userId", Store.s(d, "dmCreaterId"));
                out.addProperty("dmCreaterNickname", creator == null ? "" : Store.s(creator, "nickname"));
                out.addProperty("dmCreaterHeadLink", creator == null ? "" : Store.s(creator, "headLink"));
                String type = Store.s(d, "dynamicType");
                String mainId = Store.s(d, "dynamicMainId");
                if (club) {
                    out.add("clubId", d.get("clubId"));
                    if (type.equals("3")) {
                        out.add("className", d.get("className"));
                        out.addProperty("hasJoinClass", mainId.equals(Store.s(r.user, "classId")) ? 1 : 0);
                    } else if (type.equals("7")) {
                        out.add("classId", d.get("classId"));
                        out.add("classType", d.get("classType"));
                    }
                } else if (type.equals("11")) {
                    out.addProperty("companyDetailLink", files + "entDetail-" + mainId + ".html");
                } else if (type.equals("12") || type.equals("14")) {
                    JsonObject c = store.byId("clubs", "clubId", mainId);
                    out.addProperty("clubName", c == null ? "" : Store.s(c, "clubName"));
                    out.addProperty("hasJoinClub", isMember(store, mainId, uid) ? 1 : 0);
                } else if (type.equals("13")) {
                    JsonObject receiver = store.byId("users", "userId", Store.s(d, "dmReceiverId"));
                    out.add("dmReceiverId", d.get("dmReceiverId"));
                    out.addProperty("dmReceiverNickname", receiver == null ? "" : Store.s(receiver, "nickname"));
                } else if (type.equals("15")) {
                    out.add("gameType", d.get("gameType"));
                }
                page.add(out);
            }
            return answer("dynamics", page);
        });

        // inquireType 1: all companies hiring; 2: the companies memberId follows.
        server.on("getCompaniesForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            List<JsonObject> rows = new ArrayList<>(store.rows("companies"));
            if (r.num("inquireType", 1) == 2) {
                String member = blank(r.str("memberId")) ? uid : r.str("memberId");
                rows.removeIf(c -> !store.follows(member, 3, Store.s(c, "companyId")));
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject out = pick(c, "companyId", "companyName", "companyLogoLink", "postCount", "postTypeCount");
                out.addProperty("hasBeenAttention", store.follows(uid, 3, Store.s(c, "companyId")) ? 1 : 0);
                out.addProperty("supportCount", supports(store, 8, Store.s(c, "companyId")));
                out.addProperty("companyDetailLink", files + "entDetail-" + Store.s(c, "companyId") + ".html");
                page.add(out);
            }
            return answer("companies", page);
        });

        // adsGotoType "1" opens the game event adsMainId, "2" a path under AD_URL, "3" a full URL.
        server.on("getAdsForMobile", r -> {
            List<JsonObject> rows = new ArrayList<>(store.rows("ads"));
            rows.removeIf(a -> a.get("adsType").getAsInt() != r.num("adsType", 1));
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject out = pick(e.getAsJsonObject(), "adsImgLink", "adsTitle", "adsGotoType", "adsMainId", "adsUrl");
                if ("3".equals(Store.s(out, "adsGotoType"))) {
                    out.addProperty("adsUrl", files + Store.s(out, "adsUrl"));
                }
                page.add(out);
            }
            return answer("ads", page);
        });

        // inquireType 1: the votes shown as banners; 2: the hottest; 3: the newest; 4: one vote
        // (voteId) with its options and their counts, for its page.
        server.on("getVotesForMobile", r -> {
            int type = r.num("inquireType", 3);
            List<JsonObject> rows = new ArrayList<>(store.rows("votes"));
            if (type == 1) {
                rows.removeIf(v -> v.get("isAd").getAsInt() != 1);
            } else if (type == 2) {
                rows.sort(Comparator.comparingInt((JsonObject v) -> v.get("joinCount").getAsInt() + votes(store, v, null)).reversed());
            } else if (type == 4) {
                return answer("votes", list(voteOut(store, vote(store, r), files, true)));
            } else {
                rows.sort(latest("voteStartDate"));
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                page.add(voteOut(store, e.getAsJsonObject(), files, false));
            }
            return answer("votes", page);
        });

        // The vote page's button: one vote a day per user for an option (optionId) of a running vote.
        server.on("submitVoteForMobile", r -> {
            JsonObject v = vote(store, r);
            int status = voteStatus(v);
            if (status != 2) {
                throw new BackendServer.Failure(status == 1 ? "投票尚未开始" : "投票已结束");
            }
            boolean known = false;
            for (JsonElement o : v.getAsJsonArray("options")) {
                known |= Store.s(o.getAsJsonObject(), "optionId").equals(r.str("optionId"));
            }
            if (!known) {
                throw new BackendServer.Failure("请选择投票选项");
            }
            String uid = Store.s(r.user, "userId");
            long today = System.currentTimeMillis() / 86400000L;
            for (JsonObject rec : store.rows("voteRecords")) {
                if (uid.equals(Store.s(rec, "userId")) && Store.s(v, "voteID").equals(Store.s(rec, "voteId"))
                        && time(rec, "createDate") / 86400000L == today) {
                    throw new BackendServer.Failure("今天已经投过票了");
                }
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("voteId", Store.s(v, "voteID"));
            rec.addProperty("optionId", r.str("optionId"));
            rec.addProperty("userId", uid);
            rec.addProperty("createDate", now());
            store.add("voteRecords", rec);
            return voteOut(store, v, files, true);
        });
    }

    static JsonObject vote(Store store, BackendServer.Request r) {
        JsonObject v = store.byId("votes", "voteID", r.str("voteId"));
        if (v == null) {
            throw new BackendServer.Failure("投票不存在");
        }
        return v;
    }

    /** 1 not started, 2 running, 3 ended. */
    static int voteStatus(JsonObject v) {
        long now = System.currentTimeMillis();
        return now < time(v, "voteStartDate") ? 1 : now <= time(v, "voteEndDate") ? 2 : 3;
    }

    /** The votes cast in the stand-in for the vote, or for one option of it. */
    static int votes(Store store, JsonObject v, String optionId) {
        int n = 0;
        for (JsonObject rec : store.rows("voteRecords")) {
            n += Store.s(v, "voteID").equals(Store.s(rec, "voteId")) && (optionId == null || optionId.equals(Store.s(rec, "optionId"))) ? 1 : 0;
        }
        return n;
    }

    /** A vote as its list row shows it; with its options and their counts for its page. */
    static JsonObject voteOut(Store store, JsonObject v, String files, boolean withOptions) {
        JsonObject out = pick(v, "voteID", "voteTitle", "voteLogo", "voteStartDate", "voteEndDate");
        out.addProperty("voteStatus", voteStatus(v));
        out.addProperty("voteOptionUrl", files + "vote-" + Store.s(v, "voteID") + ".html?voteId=" + Store.s(v, "voteID"));
        if (withOptions) {
            JsonArray options = new JsonArray();
            for (JsonElement e : v.getAsJsonArray("options")) {
                JsonObject o = pick(e.getAsJsonObject(), "optionId", "optionTitle");
                o.addProperty("voteCount", e.getAsJsonObject().get("voteCount").getAsInt() + votes(store, v, Store.s(o, "optionId")));
                options.add(o);
            }
            out.add("options", options);
        }
        return out;
    }

    /**
     * The vote page's script: it reads voteId and the user from the page's query (the app adds the
     * user), lists the options with their counts from getVotesForMobile, and votes with
     * submitVoteForMobile; a stale token hands over to the app's Android.loginOut.
     */
    static final String VOTE_SCRIPT = "<ul id=\"options\"></ul><p id=\"msg\"></p><script>\n"
            + "var q = {};\n"
            + "location.search.substring(1).split('&').forEach(function (kv) { var p = kv.split('='); q[p[0]] = decodeURIComponent(p[1] || ''); });\n"
            + "function api(action, param, done) {\n"
            + "  ['userId', 'userName', 'userType', 'userToken', 'voteId'].forEach(function (k) { param[k] = q[k]; });\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', '/api/forum');\n"
            + "  x.onload = function () {\n"
            + "    var a = JSON.parse(x.responseText);\n"
            + "    if (a.code == 10) { Android.loginOut(10, a.msg); } else if (a.code != 0) { document.getElementById('msg').innerText = a.msg; } else { done(a); }\n"
            + "  };\n"
            + "  x.send(JSON.stringify({header: {}, body: {action: action, requestParam: param}}));\n"
            + "}\n"
            + "function show(vote) {\n"
            + "  var ul = document.getElementById('options');\n"
            + "  ul.innerHTML = '';\n"
            + "  vote.options.forEach(function (o) {\n"
            + "    var li = document.createElement('li'), b = document.createElement('button');\n"
            + "    li.innerText = o.optionTitle + ' ' + o.voteCount + '票 ';\n"
            + "    b.innerText = '投票';\n"
            + "    b.onclick = function () { api('submitVoteForMobile', {optionId: o.optionId}, show); };\n"
            + "    li.appendChild(b);\n"
            + "    ul.appendChild(li);\n"
            + "  });\n"
            + "}\n"
            + "api('getVotesForMobile', {inquireType: 4}, function (a) { show(a.votes[0]); });\n"
            + "</script>";

    /** The fields a club list row shows. */
    static JsonObject clubOut(Store store, JsonObject club, String uid) {
        String clubId = Store.s(club, "clubId");
        JsonObject out = pick(club, "clubId", "clubName", "clubLogoLink", "clubDesc");
        out.addProperty("clubMember", members(store, clubId));
        out.addProperty("hasBeenAttention", store.follows(uid, 1, clubId) ? 1 : 0);
        return out;
    }

    /** The fields a topic list row shows. */
    static JsonObject topicOut(Store store, JsonObject topic) {
        JsonObject out = pick(topic, "topicId", "topicTitle", "tCreateDate");
        JsonObject creator = store.byId("users", "userId", Store.s(topic, "tCreaterId"));
        out.addProperty("tCreaterNickname", creator == null ? "" : Store.s(creator, "nickname"));
        out.addProperty("topicContentFilterHtml", Store.s(topic, "topicContent").replaceAll("<[^>]*>", ""));
        out.addProperty("supportCount", supports(store, 6, Store.s(topic, "topicId")));
        out.addProperty("commentCount", comments(store, Store.s(topic, "topicId")));
        return out;
    }

    static JsonObject commentOut(Store store, JsonObject c) {
        JsonObject out = pick(c, "commentId", "commentBody", "createrId", "cCreateDate");
        JsonObject creator = store.byId("users", "userId", Store.s(c, "createrId"));
        out.addProperty("createrName", creator == null ? "" : Store.s(creator, "realName"));
        out.addProperty("createrNickname", creator == null ? "" : Store.s(creator, "nickname"));
        out.addProperty("createrHeadLink", creator == null ? "" : Store.s(creator, "headLink"));
        out.addProperty("supportCount", supports(store, 11, Store.s(c, "commentId")));
        return out;
    }

    /** Makes the user a member of the club, on the user's record and in the contacts feed. */
    static void joined(Store store, JsonObject user, JsonObject club, int role) {
        user.addProperty("clubId", Store.s(club, "clubId"));
        user.addProperty("clubRole", role);
        dynamic(store, "14", Store.s(user, "userId"), Store.s(club, "clubId"), Store.s(club, "clubName"));
    }

    static JsonObject dynamic(Store store, String type, String creatorId, String mainId, String title) {
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", store.nextId("dynamics"));
        d.addProperty("dynamicType", type);
        d.addProperty("dmCreaterId", creatorId);
        d.addProperty("dynamicMainId", mainId);
        d.addProperty("dynamicMainTitle", title);
        d.addProperty("dmCreateDate", now());
        store.add("dynamics", d);
        return d;
    }

    static JsonObject membership(Store store, String clubId, String userId) {
        for (JsonObject m : store.rows("clubMembers")) {
            if (Store.s(m, "clubId").equals(clubId) && Store.s(m, "userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    static int status(JsonObject membership) {
        return membership == null ? 0 : membership.get("clubApplyStatus").getAsInt();
    }

    static int role(JsonObject membership) {
        return membership == null ? PLAIN : membership.get("clubRole").getAsInt();
    }

    static boolean isMember(Store store, String clubId, String userId) {
        return status(membership(store, clubId, userId)) == MEMBER;
    }

    static int members(Store store, String clubId) {
        int n = 0;
        for (JsonObject m : store.rows("clubMembers")) {
            n += Store.s(m, "clubId").equals(clubId) && status(m) == MEMBER ? 1 : 0;
        }
        return n;
    }

    /** How many like the object (attiMainType 6 topic, 8 company, 11 reply). */
    static int supports(Store store, int type, String id) {
        int n = 0;
        for (JsonObject a : store.rows("attitudes")) {
            n += a.get("attiMainType").getAsInt() == type && id.equals(Store.s(a, "attiMainId")) ? 1 : 0;
        }
        return n;
    }

    static int comments(Store store, String topicId) {
        int n = 0;
        for (JsonObject c : store.rows("comments")) {
            n += topicId.equals(Store.s(c, "topicId")) ? 1 : 0;
        }
        return n;
    }

    static int indexOf(List<JsonObject> comments, String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (Store.s(comments.get(i), "commentId").equals(commentId)) {
                return i;
            }
        }
        return -1;
    }

    /** Newest first by a millisecond timestamp field. */
    static Comparator<JsonObject> latest(String key) {
        return Comparator.comparingLong((JsonObject o) -> time(o, key)).reversed();
    }

    static long time(JsonObject row, String key) {
        String v = Store.s(row, key);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
