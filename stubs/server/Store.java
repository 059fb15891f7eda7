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

public class Store {

    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table, live: changes to them change the store. */
    public List<JsonObject> rows(String table) {
        if (!data.has(table)) {
            data.add(table, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    public void add(String table, JsonObject row) {
        rows(table);
        data.getAsJsonArray(table).add(row);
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

    /** A string field of a row, or null. */
    public static String s(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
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
