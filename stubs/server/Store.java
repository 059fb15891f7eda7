// Part of the backend stand-in (see BackendServer): the in-memory data, seeded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Store {

    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    /** The seed files, each holding its own tables. */
    private static final String[] SEEDS = {"seed.json", "seed-people.json", "seed-clubs.json", "seed-study.json", "seed-games.json"};

    static Store seeded() {
        JsonObject data = new JsonObject();
        for (String seed : SEEDS) {
            java.io.InputStream stream = Store.class.getResourceAsStream("/server/" + seed);
            if (stream == null) {
                continue;
            }
            try (InputStreamReader in = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    data.add(table.getKey(), table.getValue());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Store(data);
    }

    /** The rows of a table, live: changes to them change the store. Tables change under the store's lock, as tests
     *  read them while the server answers. */
    public synchronized List<JsonObject> rows(String table) {
        if (!data.has(table)) {
            data.add(table, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    public synchronized void add(String table, JsonObject row) {
        rows(table);
        data.getAsJsonArray(table).add(row);
    }

    public synchronized void remove(String table, JsonObject row) {
        data.getAsJsonArray(table).remove(row);
    }

    public JsonObject byId(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : rows(table)) {
            if (value.equals(s(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** A fresh id for a new row of the table. */
    public String nextId(String table) {
        return table + "-" + (rows(table).size() + 1) + "-" + System.nanoTime() % 100000;
    }

    /** Whether the user follows the object (actionObjectType 1 club, 2 user, 3 company, 4 game event). */
    public boolean follows(String userId, int type, String objectId) {
        return find("attentions", userId, "actionObjectType", type, "actionObjectId", objectId) != null;
    }

    /** How many follow the object. */
    public int followers(int type, String objectId) {
        int n = 0;
        for (JsonObject row : rows("attentions")) {
            if (row.get("actionObjectType").getAsInt() == type && objectId.equals(s(row, "actionObjectId"))) {
                n++;
            }
        }
        return n;
    }

    /** Whether the user likes the object (attiMainType as the app sends it). */
    public boolean likes(String userId, int type, String objectId) {
        return find("attitudes", userId, "attiMainType", type, "attiMainId", objectId) != null;
    }

    JsonObject find(String table, String userId, String typeKey, int type, String idKey, String objectId) {
        for (JsonObject row : rows(table)) {
            if (userId.equals(s(row, "userId")) && row.get(typeKey).getAsInt() == type && objectId.equals(s(row, idKey))) {
                return row;
            }
        }
        return null;
    }

    String json(String name) {
        return data.get(name).toString();
    }

    String file(String name) {
        JsonObject files = data.getAsJsonObject("files");
        return files.has(name) ? files.get(name).getAsString() : null;
    }

    public JsonObject setting(String name) {
        return data.getAsJsonObject(name);
    }

    /** A new message of the type to the receiver, from the creator, about an object; the caller adds it. */
    JsonObject message(String type, String receiverId, String creatorId, String mainId, String mainTitle) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId("messages"));
        m.addProperty("messageType", type);
        m.addProperty("receiverId", receiverId);
        m.addProperty("mmCreaterId", creatorId);
        m.addProperty("messageMainId", mainId);
        m.addProperty("messageMainTitle", mainTitle);
        m.addProperty("mmCreateDate", now());
        return m;
    }

    /** A string field of a row, or null. */
    public static String s(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Only those of the row's fields that it has and that are not null, copied. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key) && !row.get(key).isJsonNull()) {
                out.add(key, row.get(key).deepCopy());
            }
        }
        return out;
    }

    /** An answer holding the rows under the name the app reads. */
    public static JsonObject answer(String name, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add(name, rows);
        return answer;
    }

    public static JsonArray list(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** A number field of a row, 0 when it is missing or no number. */
    public static int num(JsonObject row, String key) {
        JsonElement e = row.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** The time now in milliseconds, as the app's dates are written. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** One page of rows, as the app asks for it with start and limit (10 a page by default). */
    public static JsonArray page(List<JsonObject> rows, BackendServer.Request request) {
        int start = Math.max(0, request.num("start", 0));
        int limit = request.num("limit", 10);
        JsonArray page = new JsonArray();
        for (int i = start; i < rows.size() && i < start + limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }
}
