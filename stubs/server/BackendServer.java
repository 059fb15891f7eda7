// Stand-in for the platform's backend (the real one can't be had): a small JDK HTTP server that
// keeps its data in memory, seeded from seed.json beside this file, and answers the app's
// actions from that state. POST /api/forum and /api/game take {"header", "body": {"action",
// "requestParam"}}; GET serves the app version JSON, the open-course video list and files.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    /** One action of the API: computes the answer from the request and the store. */
    public interface Action {
        JsonObject handle(Request request);
    }

    /** An API call: its parameters and the signed-in user they carry (null for none). */
    public static class Request {
        public final String action;
        public final JsonObject param;
        public final JsonObject user;

        Request(String action, JsonObject param, JsonObject user) {
            this.action = action;
            this.param = param;
            this.user = user;
        }

        public String str(String name) {
            JsonElement e = param.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String name, int fallback) {
            JsonElement e = param.get(name);
            if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
                return fallback;
            }
            return e.getAsInt();
        }
    }

    /** Thrown by an action to answer a failure with its message. */
    public static class Failure extends RuntimeException {
        public Failure(String msg) {
            super(msg);
        }
    }

    public final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private final HttpServer http;

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/apps/app_version/version.json", ex -> send(ex, 200, store.json("version")
                .replace("\"path\":\"/", "\"path\":\"http://127.0.0.1:" + port() + "/")));
        http.createContext("/apps/open_courses/videos.json", ex -> send(ex, 200, store.json("videos")));
        http.createContext("/files/", this::file);
        Accounts.register(this);
        People.register(this);
        Clubs.register(this);
        Study.register(this);
        Games.register(this);
    }

    /** Starts a server on the port (0 picks a free one), seeded afresh from seed.json. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(Store.seeded(), port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last issued to the phone for the purpose (iType), as the log prints it. */
    public String lastCode(String phone, String iType) {
        return Accounts.lastCode(phone, iType);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer server = start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body");
            String action = body.get("action").getAsString();
            JsonObject param = body.has("requestParam") ? body.getAsJsonObject("requestParam") : new JsonObject();
            answer = answer(action, param);
        } catch (RuntimeException e) {
            answer = failure("请求无效: " + e);
        }
        send(ex, 200, answer.toString());
    }

    synchronized JsonObject answer(String action, JsonObject param) {
        Action handler = actions.get(action);
        if (handler == null) {
            return failure("未知操作: " + action);
        }
        JsonObject user = null;
        if (!Accounts.PUBLIC.contains(action)) {
            user = store.byId("users", "userId", param.has("userId") ? param.get("userId").getAsString() : null);
            String token = param.has("userToken") ? param.get("userToken").getAsString() : null;
            if (user == null || token == null || !token.equals(Store.s(user, "userToken"))) {
                JsonObject relogin = new JsonObject();
                relogin.addProperty("code", 10);
                relogin.addProperty("msg", "请重新登录");
                return relogin;
            }
        }
        try {
            JsonObject answer = handler.handle(new Request(action, param, user));
            answer.addProperty("code", 0);
            return answer;
        } catch (Failure f) {
            return failure(f.getMessage());
        }
    }

    private static JsonObject failure(String msg) {
        JsonObject failure = new JsonObject();
        failure.addProperty("code", 1);
        failure.addProperty("msg", msg);
        return failure;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        String content = store.file(name);
        if (content == null) {
            send(ex, 404, "");
        } else if (ex.getRequestMethod().equals("HEAD")) {
            // a size query: the length of the file, no body
            ex.getResponseHeaders().set("Content-Length", String.valueOf(content.getBytes(StandardCharsets.UTF_8).length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            send(ex, 200, content);
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Gson gson() {
        return new Gson();
    }
}
