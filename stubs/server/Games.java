// Part of the backend stand-in (see BackendServer): web games, their process, stages and control,
// fields, gamers, groups and run years; game events, quizzes and bets, the user's virtual goods.
// Seed dates written as "+2d" / "-3h" / "+30m" are taken relative to the server's start.
package server;

import static server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class Games {

    /** The five positions of a group: CEO, CFO, CMO, COO, CPO. */
    static final List<String> POSITIONS = java.util.Arrays.asList("G1", "G2", "G3", "G4", "G5");
    /** gameRole of the requesting user: 1 the game's manager, 3 a gamer, 4 neither. */
    static final int MANAGER = 1, GAMER = 3, OTHER = 4;
    /** gameStatus: 1-3 not started, 4 running, 5 ended. */
    static final int RUNNING = 4, ENDED = 5;
    /** Stage seconds of a run year nobody has set yet. */
    static final String[][] DEFAULT_SECONDS = {{"advertisingSeconds", "300"}, {"firstOrderSeconds", "300"},
            {"secondOrderSeconds", "300"}, {"beginningSeconds", "900"}, {"firstQuarterSeconds", "600"},
            {"secondQuarterSeconds", "600"}, {"thirdQuarterSeconds", "600"}, {"fourthQuarterSeconds", "600"},
            {"endSeconds", "300"}, {"processSeconds", "2700"}};
    /** processStage 1-10 of submitGameProcessSecondsForMobile, in order. */
    static final String[] STAGES = {"beginningSeconds", "advertisingSeconds", "firstOrderSeconds", "secondOrderSeconds",
            "processSeconds", "firstQuarterSeconds", "secondQuarterSeconds", "thirdQuarterSeconds", "fourthQuarterSeconds", "endSeconds"};

    static void register(BackendServer server) {
        Store store = server.store;
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        resolveDates(store);
        JsonObject fileTable = store.setting("files");
        for (JsonObject d : store.rows("gameDocs")) {
            fileTable.addProperty("gameDoc-" + Store.s(d, "docId") + ".html", "<html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + Store.s(d, "docName") + "</h3><p>" + Store.s(d, "page") + "</p></body></html>");
        }

        // inquireType 1: one game (gameId); 2: a class chapter's games (chapterId, classId);
        // 3: a game event's games (gameEventId) and 7: a club's games (clubId), both filtered by
        // timeRange, enrollType and gameStatus; 4: memberId's games (gameModule 1 event, 2 club);
        // 6: memberId's class task games (classId) with their score.
        server.on("getWebGamesForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            int type = r.num("inquireType", 1);
            String member = blank(r.str("memberId")) ? uid : r.str("memberId");
            List<JsonObject> games = new ArrayList<>(store.rows("games"));
            if (type == 1) {
                games.removeIf(g -> !eq(r.str("gameId"), Store.s(g, "gameId")));
            } else if (type == 2) {
                games.removeIf(g -> !eq(r.str("chapterId"), Store.s(g, "chapterId")) || !eq(r.str("classId"), Store.s(g, "classId")));
            } else if (type == 3 || type == 7) {
                String key = type == 3 ? "gameEventId" : "clubId";
                long now = System.currentTimeMillis();
                int range = r.num("timeRange", -1), enroll = r.num("enrollType", -1), status = r.num("gameStatus", -1);
                games.removeIf(g -> !eq(r.str(key), Store.s(g, key))
                        || type == 7 && g.has("gameEventId")
                        || enroll != -1 && num(g, "enrollType") != enroll
                        || status != -1 && statusGroup(num(g, "gameStatus")) != statusGroup(status)
                        || range != -1 && !inRange(time(g, "gameStartDate"), now, range));
            } else if (type == 4) {
                int module = r.num("gameModule", 1);
                games.removeIf(g -> groupOf(store, Store.s(g, "gameId"), member) == null
                        || (module == 1 ? !g.has("gameEventId") : !g.has("clubId") || !blank(r.str("clubId")) && !eq(r.str("clubId"), Store.s(g, "clubId"))));
            } else if (type == 6) {
                games.removeIf(g -> !g.has("chapterId") || !eq(r.str("classId"), Store.s(g, "classId"))
                        || groupOf(store, Store.s(g, "gameId"), member) == null);
            } else {
                throw new BackendServer.Failure("未知查询类型");
            }
            games.sort(Comparator.comparingLong((JsonObject g) -> time(g, "gameStartDate")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(games, r)) {
                JsonObject g = e.getAsJsonObject();
                JsonObject out = gameOut(store, g);
                if (type == 1) {
                    detail(store, g, uid, out, files);
                } else if (type == 2) {
                    out.addProperty("gameRunYear", runYear(store, g));
                } else if (type == 6) {
                    JsonObject group = groupOf(store, Store.s(g, "gameId"), member);
                    out.addProperty("score", group.get("groupScore").getAsFloat());
                }
                page.add(out);
            }
            return answer("games", page);
        });

        // The process of a running game: run year, stage (gameStage1 1 year start, 2 quarters,
        // 3 year end; gameStage2 the step within it), quarter, month, seconds left and pause.
        server.on("getWebGameProcessForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            if (num(game, "gameStatus") < RUNNING) {
                throw new BackendServer.Failure("比赛尚未开始");
            }
            JsonObject p = process(store, game);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"gameStage1", "gameStage2", "gameRunYear", "gameMonth", "gameQuarter", "hasPaused"}) {
                out.add(key, p.get(key));
            }
            out.addProperty("leftSec", left(p));
            return out;
        });

        // The seconds of each stage of one run year (gameRunYear -1: the running one).
        server.on("getGameProcessSecondsForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            JsonObject row = seconds(store, game, year(store, game, r.num("gameRunYear", -1)), false);
            JsonObject out = new JsonObject();
            out.addProperty("gameRunYear", row.get("gameRunYear").getAsInt());
            for (String key : STAGES) {
                out.add(key, row.get(key));
            }
            return answer("gameProcessSeconds", list(out));
        });

        // processSeconds: [{processStage 1-4 (year start) or 5-10 (quarters and year end), processSeconds}].
        server.on("submitGameProcessSecondsForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            manager(game, r.user);
            int year = year(store, game, r.num("gameRunYear", -1));
            JsonObject p = num(game, "gameStatus") == RUNNING ? process(store, game) : null;
            if (num(game, "gameStatus") == ENDED || p != null && (year < p(p, "gameRunYear")
                    || year == p(p, "gameRunYear") && p(p, "gameStage1") == 3 && p(p, "gameStage2") == 2)) {
                throw new BackendServer.Failure("该运行年已结束，不能修改时间");
            }
            JsonElement stages = r.param.get("processSeconds");
            if (stages == null || !stages.isJsonArray()) {
                throw new BackendServer.Failure("缺少时间设置");
            }
            JsonObject row = seconds(store, game, year, true);
            for (JsonElement e : stages.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                int stage = s.get("processStage").getAsInt();
                int secs = s.get("processSeconds").getAsInt();
                if (stage < 1 || stage > STAGES.length || secs < 0) {
                    throw new BackendServer.Failure("时间设置无效");
                }
                row.addProperty(STAGES[stage - 1], secs);
            }
            return new JsonObject();
        });

        // actionType 1 start (the game, a run year, or the next stage), 2 end the running stage,
        // 3 pause, 4 continue, 5 reset gameRunYear to its beginning.
        server.on("submitControlForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            manager(game, r.user);
            control(store, game, r.num("actionType", 0), r.num("gameRunYear", -1));
            return new JsonObject();
        });

        // inquireType 1: the fields with their groups, plus one empty slot (groupId "") while a
        // field has room; 2: the fields only.
        server.on("getGameFieldsForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            List<JsonObject> fields = new ArrayList<>();
            for (int i = 1; i <= num(game, "gameFieldCount"); i++) {
                JsonObject f = new JsonObject();
                String fieldId = Store.s(game, "gameId") + "f" + i;
                f.addProperty("gameFieldId", fieldId);
                f.addProperty("gameFieldName", "第" + i + "场");
                if (r.num("inquireType", 1) == 1) {
                    JsonArray groups = new JsonArray();
                    List<JsonObject> inField = groupsIn(store, fieldId);
                    for (JsonObject g : inField) {
                        groups.add(pick(g, "groupId", "groupName"));
                    }
                    if (inField.size() < num(game, "groupCount")) {
                        JsonObject slot = new JsonObject();
                        slot.addProperty("groupId", "");
                        slot.addProperty("groupName", "第" + (inField.size() + 1) + "组");
                        groups.add(slot);
                    }
                    f.add("groups", groups);
                }
                fields.add(f);
            }
            return answer("gameFields", Store.page(fields, r));
        });

        // inquireType 1: a group's gamers (groupId); 2: the gamers of the club's group in the game
        // (gameId, clubId); 3: of the school's group (gameId, schoolId). 2 and 3 also name that
        // group and its field ("" when there is none yet).
        server.on("getGamersForMobile", r -> {
            int type = r.num("inquireType", 1);
            JsonObject group;
            if (type == 1) {
                group = store.byId("groups", "groupId", r.str("groupId"));
            } else {
                String key = type == 2 ? "clubId" : "schoolId";
                group = null;
                for (JsonObject g : store.rows("groups")) {
                    if (eq(r.str("gameId"), Store.s(g, "gameId")) && !blank(r.str(key)) && eq(r.str(key), Store.s(g, key))) {
                        group = g;
                    }
                }
            }
            JsonArray gamers = new JsonArray();
            if (group != null) {
                for (JsonObject m : gamersOf(store, Store.s(group, "groupId"))) {
                    JsonObject u = store.byId("users", "userId", Store.s(m, "userId"));
                    JsonObject out = pick(m, "userId", "gamerId", "gamerRoleSysId", "isCaptain");
                    if (u != null) {
                        out.add("nickname", u.get("nickname"));
                        out.add("realName", u.get("realName"));
                        out.add("headLink", u.get("headLink"));
                    }
                    gamers.add(out);
                }
            }
            JsonObject out = answer("gamers", gamers);
            if (type != 1) {
                out.addProperty("gameFieldId", group == null ? "" : Store.s(group, "gameFieldId"));
                out.addProperty("groupId", group == null ? "" : Store.s(group, "groupId"));
            }
            return out;
        });

        // Puts memberId on position gamerRoleSysId of groupId (taking the place of whoever held
        // it); a blank groupId creates a new group in gameFieldId, memberId becoming its captain.
        // A member added by someone else gets a race message (4) inviting them to the game.
        // Who may add: in club (enrollType 3) and school (4) games someone of the group's club or
        // school; otherwise the group's captain, or in free entry (2) anyone joining by themselves.
        server.on("addGamerForMobile", r -> {
            JsonObject game = game(store, r.str("gameId"));
            String gameId = Store.s(game, "gameId");
            String uid = Store.s(r.user, "userId");
            int enroll = num(game, "enrollType");
            if (num(game, "gameStatus") >= RUNNING) {
                throw new BackendServer.Failure(num(game, "gameStatus") == ENDED ? "比赛已结束" : "比赛已开始，不能再报名");
            }
            JsonObject member = store.byId("users", "userId", r.str("memberId"));
            if (member == null) {
                throw new BackendServer.Failure("用户不存在");
            }
            String memberId = Store.s(member, "userId");
            String role = r.str("gamerRoleSysId");
            if (!POSITIONS.contains(role)) {
                throw new BackendServer.Failure("请选择职位");
            }
            JsonObject group;
            if (blank(r.str("groupId"))) {
                String fieldId = r.str("gameFieldId");
                if (fieldId == null || !fieldId.startsWith(gameId + "f")) {
                    throw new BackendServer.Failure("场次不存在");
                }
                if (groupsIn(store, fieldId).size() >= num(game, "groupCount")) {
                    throw new BackendServer.Failure("该场次的小组已满");
                }
                group = new JsonObject();
                group.addProperty("groupId", store.nextId("groups"));
                group.addProperty("gameId", gameId);
                group.addProperty("gameFieldId", fieldId);
                group.addProperty("groupName", "第" + (groupsIn(store, fieldId).size() + 1) + "组");
                if (enroll == 3) {
                    if (blank(Store.s(r.user, "clubId"))) {
                        throw new BackendServer.Failure("您尚未加入俱乐部");
                    }
                    for (JsonObject g : store.rows("groups")) {
                        if (gameId.equals(Store.s(g, "gameId")) && eq(Store.s(r.user, "clubId"), Store.s(g, "clubId"))) {
                            throw new BackendServer.Failure("本俱乐部已在该比赛中建组");
                        }
                    }
                    group.add("clubId", r.user.get("clubId"));
                } else if (!memberId.equals(uid) && enroll != 4) {
                    throw new BackendServer.Failure("请先创建自己的小组");
                }
                group.add("schoolId", r.user.get("schoolId"));
                group.addProperty("captainId", memberId);
                group.addProperty("groupScore", 0);
                group.addProperty("groupProfit", 0);
                group.addProperty("groupRights", 0);
                group.add("years", new JsonArray());
            } else {
                group = store.byId("groups", "groupId", r.str("groupId"));
                if (group == null || !gameId.equals(Store.s(group, "gameId"))) {
                    throw new BackendServer.Failure("小组不存在");
                }
                if (enroll == 3 ? !eq(Store.s(r.user, "clubId"), Store.s(group, "clubId"))
                        : enroll == 4 ? !eq(Store.s(r.user, "schoolId"), Store.s(group, "schoolId"))
                        : !uid.equals(Store.s(group, "captainId")) && !(enroll == 2 && memberId.equals(uid))) {
                    throw new BackendServer.Failure(enroll == 3 || enroll == 4 ? "您不能为该小组邀请队员" : "只有队长可以邀请队员");
                }
            }
            if (enroll == 3 && !eq(Store.s(member, "clubId"), Store.s(group, "clubId"))) {
                throw new BackendServer.Failure("该成员不是本俱乐部成员");
            }
            if (enroll == 4 && !eq(Store.s(member, "schoolId"), Store.s(group, "schoolId"))) {
                throw new BackendServer.Failure("该成员不是本校学生");
            }
            String groupId = Store.s(group, "groupId");
            JsonObject already = groupOf(store, gameId, memberId);
            if (already != null && !groupId.equals(Store.s(already, "groupId"))) {
                throw new BackendServer.Failure("该成员已报名本比赛的其他小组");
            }
            if (store.byId("groups", "groupId", groupId) == null) {
                store.add("groups", group);
            }
            JsonObject own = null, held = null;
            for (JsonObject m : gamersOf(store, groupId)) {
                if (memberId.equals(Store.s(m, "userId"))) {
                    own = m;
                } else if (role.equals(Store.s(m, "gamerRoleSysId"))) {
                    held = m;
                }
            }
            if (held != null) { // the new gamer takes the place, captaincy included
                store.remove("gamers", held);
                if (held.get("isCaptain").getAsInt() == 1) {
                    group.addProperty("captainId", memberId);
                }
            }
            if (own == null) {
                own = new JsonObject();
                own.addProperty("gamerId", store.nextId("gamers"));
                own.addProperty("groupId", groupId);
                own.addProperty("userId", memberId);
                store.add("gamers", own);
            }
            own.addProperty("gamerRoleSysId", role);
            own.addProperty("isCaptain", memberId.equals(Store.s(group, "captainId")) ? 1 : 0);
            if (!memberId.equals(uid)) { // the invited gamer hears of it among the race messages
                JsonObject m = store.message("4", memberId, uid, gameId, Store.s(game, "gameName"));
                m.addProperty("enrollType", enroll);
                store.add("messages", m);
            }
            return new JsonObject();
        });

        // inquireType 1: the groups of one field (gameField) ranked by sortType (1 score, 2 profit,
        // 3 rights) in one run year (gameRunYear; -1 or none: the whole game).
        server.on("getGroupsForMobile", r -> {
            String field = r.str("gameField");
            String yearText = r.str("gameRunYear");
            int year = blank(yearText) ? -1 : Integer.parseInt(yearText.trim());
            String key = new String[]{"groupScore", "groupProfit", "groupRights"}[Math.max(1, Math.min(3, r.num("sortType", 1))) - 1];
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : blank(field) ? new ArrayList<JsonObject>() : groupsIn(store, field)) {
                JsonObject result = year <= 0 ? g : yearResult(g, year);
                JsonObject out = new JsonObject();
                out.add("groupName", g.get("groupName"));
                for (String k : new String[]{"groupScore", "groupProfit", "groupRights"}) {
                    out.addProperty(k, result == null ? 0f : result.get(k).getAsFloat());
                }
                groups.add(out);
            }
            groups.sort(Comparator.comparingDouble((JsonObject g) -> g.get(key).getAsDouble()).reversed());
            return answer("groups", Store.page(groups, r));
        });

        // inquireType 1: a game's run years and their start dates (gameRunYear > 0: that year only);
        // 2: the class teaching game's years begun so far, with memberId's time and score;
        // 3: the class teaching game's years.
        server.on("getGameRunYearForMobile", r -> {
            int type = r.num("inquireType", 1);
            JsonObject game;
            if (type == 1) {
                game = game(store, r.str("gameId"));
            } else {
                game = null;
                for (JsonObject g : store.rows("games")) {
                    if (game == null && !g.has("chapterId") && eq(r.str("classId"), Store.s(g, "classId"))) {
                        game = g;
                    }
                }
            }
            JsonArray years = new JsonArray();
            JsonObject out = answer("gameRunYears", years);
            if (game == null) {
                return out;
            }
            String gameId = Store.s(game, "gameId");
            JsonArray starts = game.getAsJsonArray("runYearStartDates");
            int only = r.num("gameRunYear", -1);
            int current = num(game, "gameStatus") >= RUNNING ? process(store, game).get("gameRunYear").getAsInt() : 0;
            String member = blank(r.str("memberId")) ? Store.s(r.user, "userId") : r.str("memberId");
            JsonObject group = groupOf(store, gameId, member);
            for (int y = 1; y <= starts.size(); y++) {
                if (type == 1 && only > 0 && y != only || type == 2 && y > current) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("gameRunYear", y);
                if (type != 3) {
                    row.add("gameRunYearStartDate", starts.get(y - 1));
                }
                if (type == 2) {
                    JsonObject secs = seconds(store, game, y, false);
                    row.addProperty("gameRunYearSeconds", num(secs, "beginningSeconds") + num(secs, "processSeconds"));
                    JsonObject result = group == null ? null : yearResult(group, y);
                    row.addProperty("score", result == null ? "0" : result.get("groupScore").getAsString());
                }
                years.add(row);
            }
            if (type == 2) {
                out.addProperty("gameId", gameId);
            }
            return out;
        });

        // inquireType 1 recommended (not followed yet, hottest first); 2 hottest; 3 newest;
        // 4 the events memberId follows; 5 one event in full (gameEventId); 6 search (searchWord).
        server.on("getGameEventsForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            int type = r.num("inquireType", 1);
            List<JsonObject> events = new ArrayList<>(store.rows("gameEvents"));
            Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject e) -> store.followers(4, Store.s(e, "gameEventId"))
                    + enrolled(store, Store.s(e, "gameEventId"))).reversed();
            if (type == 1) {
                events.removeIf(e -> store.follows(uid, 4, Store.s(e, "gameEventId")));
                events.sort(hot);
            } else if (type == 2) {
                events.sort(hot);
            } else if (type == 3) {
                events.sort(Comparator.comparingLong((JsonObject e) -> time(e, "createDate")).reversed());
            } else if (type == 4) {
                String member = blank(r.str("memberId")) ? uid : r.str("memberId");
                events.removeIf(e -> !store.follows(member, 4, Store.s(e, "gameEventId")));
            } else if (type == 5) {
                events.removeIf(e -> !eq(r.str("gameEventId"), Store.s(e, "gameEventId")));
                if (events.isEmpty()) {
                    throw new BackendServer.Failure("赛事不存在");
                }
            } else if (type == 6) {
                String word = blank(r.str("searchWord")) ? "" : r.str("searchWord").trim();
                events.removeIf(e -> !Store.s(e, "gameEventTitle").contains(word) && !Store.s(e, "gameEventDescForM").contains(word));
            } else {
                throw new BackendServer.Failure("未知查询类型");
            }
            JsonArray page = new JsonArray();
            for (JsonElement el : Store.page(events, r)) {
                JsonObject e = el.getAsJsonObject();
                String id = Store.s(e, "gameEventId");
                JsonObject out = pick(e, "gameEventId", "gameEventTitle", "gameEventLink", "gameEventStartDate", "gameEventEndDate");
                int notStarted = 0, on = 0;
                for (JsonObject g : store.rows("games")) {
                    if (id.equals(Store.s(g, "gameEventId"))) {
                        notStarted += num(g, "gameStatus") < RUNNING ? 1 : 0;
                        on += num(g, "gameStatus") == RUNNING ? 1 : 0;
                    }
                }
                out.addProperty("onGameCount", on);
                out.addProperty("hasBeenAttention", store.follows(uid, 4, id) ? 1 : 0);
                if (type == 5) {
                    JsonObject club = store.byId("clubs", "clubId", Store.s(e, "clubId"));
                    out.addProperty("clubName", club == null ? "" : Store.s(club, "clubName"));
                    out.addProperty("notStartGameCount", notStarted);
                    out.addProperty("enrolledGroupCount", enrolled(store, id));
                    out.add("gameEventDescForM", e.get("gameEventDescForM"));
                    out.add("imgs", e.get("imgs"));
                    JsonArray links = new JsonArray();
                    for (JsonElement l : e.getAsJsonArray("links")) {
                        JsonObject link = l.getAsJsonObject().deepCopy();
                        if (!Store.s(link, "href").startsWith("http")) {
                            link.addProperty("href", files + Store.s(link, "href"));
                        }
                        links.add(link);
                    }
                    out.add("links", links);
                }
                page.add(out);
            }
            return answer("gameEvents", page);
        });

        // inquireType 1: a game's quizzes (gameId); 2: those memberId made or bet on. The betting
        // fields (isTheBanker, hasBetting, bettingObject, bettingCount) are the requesting user's.
        server.on("getQuizsForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            int type = r.num("inquireType", 1);
            List<JsonObject> quizs = new ArrayList<>(store.rows("quizs"));
            if (type == 1) {
                quizs.removeIf(q -> !eq(r.str("gameId"), Store.s(q, "gameId")));
            } else {
                String member = blank(r.str("memberId")) ? uid : r.str("memberId");
                quizs.removeIf(q -> !member.equals(Store.s(q, "createrId")) && bet(store, Store.s(q, "quizId"), member) == null);
            }
            quizs.sort(Comparator.comparingLong((JsonObject q) -> time(q, "quizStartDate")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(quizs, r)) {
                JsonObject out = quizOut(store, e.getAsJsonObject(), uid);
                if (type == 2) {
                    JsonObject g = store.byId("games", "gameId", Store.s(e.getAsJsonObject(), "gameId"));
                    out.addProperty("gameTitle", g == null ? "" : Store.s(g, "gameName"));
                }
                page.add(out);
            }
            return answer("quizs", page);
        });

        // How many virtual goods of virtualType (1: the coins staked on quizzes) the user holds.
        server.on("getVirtualGoodsForMobile", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("virtualGoodsCount", goods(store, Store.s(r.user, "userId"), r.num("virtualType", 1), false)
                    .get("virtualGoodsCount").getAsLong());
            return out;
        });

        // Stakes bettingCount coins on bettingObject (1 "能", 2 "不能") of quizId, taken from the
        // user's goods. On a banker quiz only the side against the banker is open, up to the
        // banker's limit (otherCanBettingCount) less what others already put on that side.
        server.on("submitQuizBettingForMobile", r -> {
            String uid = Store.s(r.user, "userId");
            JsonObject quiz = store.byId("quizs", "quizId", r.str("quizId"));
            if (quiz == null) {
                throw new BackendServer.Failure("竞猜不存在");
            }
            String quizId = Store.s(quiz, "quizId");
            int side = r.num("bettingObject", 0);
            long stake = r.param.has("bettingCount") ? r.param.get("bettingCount").getAsLong() : 0;
            if (side != 1 && side != 2) {
                throw new BackendServer.Failure("请选择“能”或“不能”");
            }
            if (stake <= 0) {
                throw new BackendServer.Failure("请输入投注金额");
            }
            if (status(quiz) != 1) {
                throw new BackendServer.Failure("竞猜已结束");
            }
            if (uid.equals(Store.s(quiz, "createrId"))) {
                throw new BackendServer.Failure("不能投注自己发起的竞猜");
            }
            JsonObject mine = bet(store, quizId, uid);
            if (mine != null && num(mine, "bettingObject") != side) {
                throw new BackendServer.Failure("您已投注另一方");
            }
            if (num(quiz, "quizType") == 2) {
                if (side == num(quiz, "bankerBettingObject")) {
                    throw new BackendServer.Failure("只能投注与庄家相反的一方");
                }
                long limit = num(quiz, "otherCanBettingCount") - sideTotal(store, quizId, side);
                if (stake > limit) {
                    throw new BackendServer.Failure("投注金额超过该竞猜的投注限额（剩余 " + Math.max(0, limit) + "）");
                }
            }
            JsonObject wallet = goods(store, uid, 1, true);
            long have = wallet.get("virtualGoodsCount").getAsLong();
            if (stake > have) {
                throw new BackendServer.Failure("投注金额超过您的虚拟币余额（" + have + "）");
            }
            wallet.addProperty("virtualGoodsCount", have - stake);
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("quizId", quizId);
                mine.addProperty("userId", uid);
                mine.addProperty("bettingObject", side);
                mine.addProperty("bettingCount", 0);
                store.add("quizBets", mine);
            }
            mine.addProperty("bettingCount", mine.get("bettingCount").getAsLong() + stake);
            mine.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            return new JsonObject();
        });
    }

    // ---- games ----

    static JsonObject game(Store store, String gameId) {
        JsonObject game = store.byId("games", "gameId", gameId);
        if (game == null) {
            throw new BackendServer.Failure("比赛不存在");
        }
        return game;
    }

    /** The fields every game list shows. */
    static JsonObject gameOut(Store store, JsonObject g) {
        JsonObject out = pick(g, "gameId", "gameName", "gameStatus", "enrollType", "needToPay", "gameStartDate",
                "groupCount", "gameFieldCount");
        int enrolled = 0;
        for (JsonObject group : store.rows("groups")) {
            enrolled += eq(Store.s(g, "gameId"), Store.s(group, "gameId")) ? 1 : 0;
        }
        out.addProperty("enrolledGroupCount", enrolled);
        return out;
    }

    /** What the game's info, enrolment and control screens read, some of it per requesting user. */
    static void detail(Store store, JsonObject g, String uid, JsonObject out, String files) {
        for (String key : new String[]{"gameType", "controlType", "isCustomRule", "fLevelAccount"}) {
            out.add(key, g.get(key));
        }
        for (String doc : new String[]{"rule", "forecast"}) {
            JsonObject d = store.byId("gameDocs", "docId", Store.s(g, doc + "Id"));
            out.addProperty(doc + "Name", d == null ? "" : Store.s(d, "docName"));
            out.addProperty(doc + "ShowLink", d == null ? "" : files + "gameDoc-" + Store.s(d, "docId") + ".html");
        }
        JsonObject group = groupOf(store, Store.s(g, "gameId"), uid);
        out.addProperty("gameRole", uid.equals(Store.s(g, "createrId")) ? MANAGER : group != null ? GAMER : OTHER);
        out.addProperty("gameFieldId", group == null ? "" : Store.s(group, "gameFieldId"));
        out.addProperty("groupId", group == null ? "" : Store.s(group, "groupId"));
    }

    /** The run year a game is in: the process's while it runs, else 1. */
    static int runYear(Store store, JsonObject g) {
        return num(g, "gameStatus") >= RUNNING ? process(store, g).get("gameRunYear").getAsInt() : 1;
    }

    /** A requested run year; 0 or less means the one the game is in. */
    static int year(Store store, JsonObject g, int requested) {
        return requested > 0 ? requested : runYear(store, g);
    }

    /** The status filter's classes: 1 not started (1-3), 4 running, 5 ended. */
    static int statusGroup(int status) {
        return status < RUNNING ? 1 : status;
    }

    /** timeRange 1: starts today; 2: within three days of now; 3: within a week. */
    static boolean inRange(long start, long now, int range) {
        if (range == 1) {
            Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
            a.setTimeInMillis(start);
            b.setTimeInMillis(now);
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        }
        return Math.abs(start - now) <= (range == 2 ? 3 : 7) * 86400000L;
    }

    static void manager(JsonObject game, JsonObject user) {
        if (!eq(Store.s(user, "userId"), Store.s(game, "createrId"))) {
            throw new BackendServer.Failure("只有比赛管理者可以操作");
        }
    }

    // ---- groups and gamers ----

    static List<JsonObject> groupsIn(Store store, String fieldId) {
        List<JsonObject> groups = new ArrayList<>(store.rows("groups"));
        groups.removeIf(g -> !eq(fieldId, Store.s(g, "gameFieldId")));
        return groups;
    }

    static List<JsonObject> gamersOf(Store store, String groupId) {
        List<JsonObject> gamers = new ArrayList<>(store.rows("gamers"));
        gamers.removeIf(m -> !eq(groupId, Store.s(m, "groupId")));
        gamers.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "gamerRoleSysId")));
        return gamers;
    }

    /** The group of the game the user plays in, or null. */
    static JsonObject groupOf(Store store, String gameId, String userId) {
        for (JsonObject m : store.rows("gamers")) {
            if (eq(userId, Store.s(m, "userId"))) {
                JsonObject g = store.byId("groups", "groupId", Store.s(m, "groupId"));
                if (g != null && eq(gameId, Store.s(g, "gameId"))) {
                    return g;
                }
            }
        }
        return null;
    }

    static JsonObject yearResult(JsonObject group, int year) {
        for (JsonElement e : group.getAsJsonArray("years")) {
            if (e.getAsJsonObject().get("gameRunYear").getAsInt() == year) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Groups enrolled in the games of an event. */
    static int enrolled(Store store, String eventId) {
        int n = 0;
        for (JsonObject g : store.rows("groups")) {
            JsonObject game = store.byId("games", "gameId", Store.s(g, "gameId"));
            n += game != null && eventId.equals(Store.s(game, "gameEventId")) ? 1 : 0;
        }
        return n;
    }

    // ---- process, stage seconds and control ----

    /** The game's process row; a running game without one is at the beginning of year 1, an ended one past its last year. */
    static JsonObject process(Store store, JsonObject game) {
        JsonObject p = store.byId("gameProcesses", "gameId", Store.s(game, "gameId"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("gameId", Store.s(game, "gameId"));
            boolean ended = num(game, "gameStatus") == ENDED;
            set(p, ended ? lastYear(game) : 1, ended ? 3 : 1, ended ? 2 : 0, ended ? 4 : 0, ended ? 12 : 0);
            stop(p);
            store.add("gameProcesses", p);
        }
        if (p.get("stageEnd").getAsLong() > 0 && p.get("stageEnd").getAsLong() - System.currentTimeMillis() < 1000) {
            end(store, game, p); // the running stage's time is up (a running stage always shows a second or more left)
        }
        return p;
    }

    static int lastYear(JsonObject game) {
        return game.getAsJsonArray("runYearStartDates").size();
    }

    /** The stage seconds of a run year; a year nobody set gets the defaults (stored when `create`). */
    static JsonObject seconds(Store store, JsonObject game, int year, boolean create) {
        for (JsonObject row : store.rows("gameProcessSeconds")) {
            if (eq(Store.s(game, "gameId"), Store.s(row, "gameId")) && row.get("gameRunYear").getAsInt() == year) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("gameId", Store.s(game, "gameId"));
        row.addProperty("gameRunYear", year);
        for (String[] d : DEFAULT_SECONDS) {
            row.addProperty(d[0], Integer.parseInt(d[1]));
        }
        if (create) {
            store.add("gameProcessSeconds", row);
        }
        return row;
    }

    static void set(JsonObject p, int year, int stage1, int stage2, int quarter, int month) {
        p.addProperty("gameRunYear", year);
        p.addProperty("gameStage1", stage1);
        p.addProperty("gameStage2", stage2);
        p.addProperty("gameQuarter", quarter);
        p.addProperty("gameMonth", month);
    }

    /** Runs a stage of `secs` seconds from now. */
    static void run(JsonObject p, int secs) {
        p.addProperty("leftSec", secs);
        p.addProperty("stageEnd", System.currentTimeMillis() + secs * 1000L);
        p.addProperty("hasPaused", 0);
    }

    static void stop(JsonObject p) {
        p.addProperty("leftSec", 0);
        p.addProperty("stageEnd", 0);
        p.addProperty("hasPaused", 0);
    }

    static long left(JsonObject p) {
        long end = p.get("stageEnd").getAsLong();
        return end > 0 ? Math.max(0, (end - System.currentTimeMillis()) / 1000) : p.get("leftSec").getAsLong();
    }

    static int p(JsonObject p, String key) {
        return p.get(key).getAsInt();
    }

    /** The seconds of one month of the quarter (a third of the quarter). */
    static int month(Store store, JsonObject game, JsonObject p, int quarter) {
        JsonObject secs = seconds(store, game, p(p, "gameRunYear"), false);
        return num(secs, new String[]{"firstQuarterSeconds", "secondQuarterSeconds", "thirdQuarterSeconds", "fourthQuarterSeconds"}[quarter - 1]) / 3;
    }

    static void control(Store store, JsonObject game, int action, int requested) {
        int status = num(game, "gameStatus");
        if (status < RUNNING) {
            if (action != 1) {
                throw new BackendServer.Failure("比赛尚未开始");
            }
            int year = requested > 0 ? requested : 1;
            game.addProperty("gameStatus", RUNNING);
            JsonObject p = process(store, game);
            set(p, year, 1, 0, 0, 0);
            stop(p);
            started(game, year);
            return;
        }
        JsonObject p = process(store, game);
        int current = p(p, "gameRunYear");
        int year = requested > 0 ? requested : current;
        if (action == 5) { // reset the year: back to its beginning, its results cleared
            if (year > current) {
                throw new BackendServer.Failure("该运行年尚未开始");
            }
            set(p, year, 1, 0, 0, 0);
            stop(p);
            game.addProperty("gameStatus", RUNNING);
            for (JsonObject g : store.rows("groups")) {
                if (eq(Store.s(g, "gameId"), Store.s(game, "gameId"))) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement e : g.getAsJsonArray("years")) {
                        if (e.getAsJsonObject().get("gameRunYear").getAsInt() < year) {
                            kept.add(e);
                        }
                    }
                    g.add("years", kept);
                }
            }
            return;
        }
        if (status == ENDED) {
            throw new BackendServer.Failure("比赛已结束");
        }
        if (year < current) {
            throw new BackendServer.Failure("该运行年已结束");
        }
        boolean over = p(p, "gameStage1") == 3 && p(p, "gameStage2") == 2;
        if (year > current) {
            if (action != 1 || year > lastYear(game)) {
                throw new BackendServer.Failure(action != 1 ? "该运行年尚未开始" : "该运行年不存在");
            }
            if (year != current + 1 || !over) {
                throw new BackendServer.Failure(over ? "请先开始第" + (current + 1) + "年" : "上一运行年尚未结束");
            }
            set(p, year, 1, 1, 0, 0);
            run(p, num(seconds(store, game, year, false), "advertisingSeconds"));
            started(game, year);
            return;
        }
        int s1 = p(p, "gameStage1"), s2 = p(p, "gameStage2");
        boolean running = p.get("stageEnd").getAsLong() > 0, paused = p(p, "hasPaused") == 1;
        JsonObject secs = seconds(store, game, year, false);
        switch (action) {
            case 1:
                if (running || paused) {
                    throw new BackendServer.Failure("当前阶段正在进行中");
                }
                if (s1 == 1 && s2 < 3) { // advertising, then the first and second order rounds
                    p.addProperty("gameStage2", s2 + 1);
                    run(p, num(secs, new String[]{"advertisingSeconds", "firstOrderSeconds", "secondOrderSeconds"}[s2]));
                } else if (s1 == 1 && s2 == 3) {
                    p.addProperty("gameStage2", 4);
                } else if (s1 == 1 && s2 == 4) { // the quarters begin
                    set(p, year, 2, 1, 1, 1);
                    run(p, month(store, game, p, 1));
                } else if (s1 == 2 && s2 == 3) { // the next month of the quarter
                    p.addProperty("gameMonth", p(p, "gameMonth") + 1);
                    p.addProperty("gameStage2", 1);
                    run(p, month(store, game, p, p(p, "gameQuarter")));
                } else if (s1 == 2 && s2 == 2 && p(p, "gameQuarter") < 4) { // the next quarter
                    set(p, year, 2, 1, p(p, "gameQuarter") + 1, p(p, "gameMonth") + 1);
                    run(p, month(store, game, p, p(p, "gameQuarter")));
                } else if (s1 == 2 && s2 == 2) { // the year end
                    set(p, year, 3, 1, 4, 12);
                    run(p, num(secs, "endSeconds"));
                } else {
                    throw new BackendServer.Failure("本运行年已结束");
                }
                break;
            case 2:
                if (!running && !paused) {
                    throw new BackendServer.Failure("当前没有进行中的阶段");
                }
                end(store, game, p);
                break;
            case 3:
                if (!running) {
                    throw new BackendServer.Failure(paused ? "已经暂停" : "当前没有进行中的阶段");
                }
                p.addProperty("leftSec", left(p));
                p.addProperty("stageEnd", 0);
                p.addProperty("hasPaused", 1);
                break;
            case 4:
                if (!paused) {
                    throw new BackendServer.Failure("当前没有暂停的阶段");
                }
                run(p, p(p, "leftSec"));
                break;
            default:
                throw new BackendServer.Failure("未知操作类型");
        }
    }

    /** Ends the running (or paused) stage: the next one then waits for a start. */
    static void end(Store store, JsonObject game, JsonObject p) {
        int s1 = p(p, "gameStage1"), s2 = p(p, "gameStage2");
        stop(p);
        if (s1 == 1 && s2 == 3) {
            p.addProperty("gameStage2", 4);
        } else if (s1 == 2 && s2 == 1) { // month 3 of a quarter ends the quarter
            p.addProperty("gameStage2", p(p, "gameMonth") == p(p, "gameQuarter") * 3 ? 2 : 3);
        } else if (s1 == 3 && s2 == 1) {
            p.addProperty("gameStage2", 2);
            if (p(p, "gameRunYear") >= lastYear(game)) {
                game.addProperty("gameStatus", ENDED);
            }
        }
    }

    /** Records now as the start date of a run year. */
    static void started(JsonObject game, int year) {
        JsonArray starts = game.getAsJsonArray("runYearStartDates");
        if (year >= 1 && year <= starts.size()) {
            starts.set(year - 1, new com.google.gson.JsonPrimitive(String.valueOf(System.currentTimeMillis())));
        }
    }

    // ---- quizzes and goods ----

    /** quizStatus: 1 open for bets, 2 closed (past its end or settled). */
    static int status(JsonObject quiz) {
        return num(quiz, "quizResult") == 0 && time(quiz, "quizEndDate") * 1000 > System.currentTimeMillis() ? 1 : 2;
    }

    static JsonObject bet(Store store, String quizId, String userId) {
        for (JsonObject b : store.rows("quizBets")) {
            if (quizId.equals(Store.s(b, "quizId")) && eq(userId, Store.s(b, "userId"))) {
                return b;
            }
        }
        return null;
    }

    /** What the bettors (banker excluded) put on one side. */
    static long sideTotal(Store store, String quizId, int side) {
        long n = 0;
        for (JsonObject b : store.rows("quizBets")) {
            if (quizId.equals(Store.s(b, "quizId")) && num(b, "bettingObject") == side) {
                n += b.get("bettingCount").getAsLong();
            }
        }
        return n;
    }

    static JsonObject quizOut(Store store, JsonObject q, String uid) {
        String quizId = Store.s(q, "quizId");
        JsonObject out = pick(q, "quizId", "quizTitle", "quizEndDate", "quizType", "odds", "quizResult");
        boolean banker = num(q, "quizType") == 2;
        JsonObject creater = store.byId("users", "userId", Store.s(q, "createrId"));
        out.addProperty("createrNickname", creater == null ? "" : Store.s(creater, "nickname"));
        out.addProperty("createrHeadLink", creater == null ? "" : Store.s(creater, "headLink"));
        long can = sideTotal(store, quizId, 1), cannot = sideTotal(store, quizId, 2);
        if (banker) {
            long stake = num(q, "bankerBettingCount");
            can += num(q, "bankerBettingObject") == 1 ? stake : 0;
            cannot += num(q, "bankerBettingObject") == 2 ? stake : 0;
            for (String key : new String[]{"bankerBettingObject", "otherCanBettingCount"}) {
                out.add(key, q.get(key));
            }
        }
        out.addProperty("bettingCanCount", can);
        out.addProperty("bettingCannotCount", cannot);
        JsonObject top = null;
        int bettors = 0;
        for (JsonObject b : store.rows("quizBets")) {
            if (quizId.equals(Store.s(b, "quizId"))) {
                bettors++;
                if (top == null || b.get("bettingCount").getAsLong() > top.get("bettingCount").getAsLong()) {
                    top = b;
                }
            }
        }
        out.addProperty("bettingNum", bettors);
        if (top != null) {
            JsonObject u = store.byId("users", "userId", Store.s(top, "userId"));
            out.addProperty("topBettingNickname", u == null ? "" : Store.s(u, "nickname"));
            out.add("topBettingCount", top.get("bettingCount"));
        }
        out.addProperty("quizStatus", status(q));
        out.addProperty("isTheBanker", uid.equals(Store.s(q, "createrId")) ? 1 : 0);
        JsonObject mine = bet(store, quizId, uid);
        out.addProperty("hasBetting", mine == null ? 0 : 1);
        out.addProperty("bettingObject", mine == null ? 0 : num(mine, "bettingObject"));
        out.addProperty("bettingCount", mine == null ? 0 : mine.get("bettingCount").getAsLong());
        return out;
    }

    /** The user's row of goods of a type (count 0 when there is none; stored when `create`). */
    static JsonObject goods(Store store, String userId, int type, boolean create) {
        for (JsonObject g : store.rows("virtualGoods")) {
            if (eq(userId, Store.s(g, "userId")) && num(g, "virtualType") == type) {
                return g;
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("userId", userId);
        g.addProperty("virtualType", type);
        g.addProperty("virtualGoodsCount", 0);
        if (create) {
            store.add("virtualGoods", g);
        }
        return g;
    }

    // ---- little helpers ----

    /** Turns the seed's relative dates ("+2d", "-3h", "+30m") into epoch millis (quizzes: seconds). */
    static void resolveDates(Store store) {
        long now = System.currentTimeMillis();
        String[][] fields = {{"games", "gameStartDate", "gameEndDate"}, {"gameEvents", "gameEventStartDate", "gameEventEndDate", "createDate"},
                {"quizs", "quizStartDate", "quizEndDate"}, {"quizBets", "createDate"}};
        for (String[] f : fields) {
            for (JsonObject row : store.rows(f[0])) {
                for (int i = 1; i < f.length; i++) {
                    if (row.has(f[i])) {
                        row.addProperty(f[i], at(Store.s(row, f[i]), now, f[0].equals("quizs")));
                    }
                }
                if (row.has("runYearStartDates")) {
                    JsonArray dates = new JsonArray();
                    for (JsonElement e : row.getAsJsonArray("runYearStartDates")) {
                        dates.add(at(e.getAsString(), now, false));
                    }
                    row.add("runYearStartDates", dates);
                }
            }
        }
    }

    static String at(String v, long now, boolean seconds) {
        if (v == null || !(v.startsWith("+") || v.startsWith("-"))) {
            return v;
        }
        char unit = v.charAt(v.length() - 1);
        long n = Long.parseLong(v.substring(0, v.length() - 1));
        long t = now + n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
        return String.valueOf(seconds ? t / 1000 : t);
    }

    static long time(JsonObject row, String key) {
        String v = Store.s(row, key);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

}
