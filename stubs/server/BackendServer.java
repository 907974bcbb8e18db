package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (a game's server, not rebuilt): one small HTTP server on
 * 127.0.0.1 with in-memory state seeded from {@code backend.json} beside this file. It answers
 * every path the app posts to, whatever the host, in the shapes the app reads
 * ({"code":1,"data":{...}}), and computes its answers from the request and the state. "{server}"
 * in the data (page, picture and video addresses) stands for this server's own address, which
 * also serves the pages (/pages/) and empty media (/media/).
 */
public class BackendServer {
    private final HttpServer http;
    /** The state, as loaded from the data file and changed by the requests. */
    public final JsonObject state;
    /** How many requests each path has had. */
    public final Map<String, Integer> requests = new java.util.concurrent.ConcurrentHashMap<>();

    public BackendServer(int port, File data) throws Exception {
        state = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free port with the default data; returns it. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(0, new File("stubs/server/backend.json"));
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "stubs/server/backend.json"));
        server.http.start();
        System.out.println("backend stand-in on " + server.url());
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            Object reply;
            synchronized (this) {
                reply = answer(path, form);
            }
            String text = reply instanceof String ? (String) reply : new Gson().toJson((JsonElement) reply);
            byte[] body = text.replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The answer to one request: a JSON reply, or a page's HTML. */
    Object answer(String path, Map<String, String> form) {
        if (path.startsWith("/media/")) {
            return "";
        }
        if (path.startsWith("/pages/")) {
            return "<html><body><h1>" + path.substring(7) + "</h1></body></html>";
        }
        switch (path) {
            case "/config":
                return ok(state.getAsJsonObject("config"));
            case "/behaviors/config":
                JsonObject behaviors = state.getAsJsonObject("behaviors").deepCopy();
                if (state.get("question_index").getAsInt() < state.getAsJsonArray("questions").size()) {
                    behaviors.addProperty("end_text", "");
                }
                return ok(behaviors);
            case "/user/wx_login":
                return Accounts.login(this, form);
            case "/user/info":
                return form.getOrDefault("token", "").equals(str(state, "token")) && loggedIn() ? ok(user()) : fail(-401, "请重新登录");
            default:
                Object reply = Quiz.answer(this, path, form);
                if (reply == null) {
                    reply = Wallet.answer(this, path, form);
                }
                if (reply == null) {
                    reply = Tasks.answer(this, path, form);
                }
                if (reply == null) {
                    reply = Lottery.answer(this, path, form);
                }
                if (reply == null) {
                    reply = Feed.answer(this, path, form);
                }
                if (reply == null) {
                    reply = Apps.answer(this, path, form);
                }
                return reply != null ? reply : fail(-1, "unknown path " + path);
        }
    }

    JsonObject user() {
        return state.getAsJsonObject("user");
    }

    boolean loggedIn() {
        return state.has("token") && !state.get("token").isJsonNull();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? null : v.toString());
            }
        }
        return o;
    }

    /** Money kept to two decimals. */
    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    void addCoins(long coins) {
        user().addProperty("coins", user().get("coins").getAsLong() + coins);
    }

    void addBalance(double yuan) {
        user().addProperty("balance", money(user().get("balance").getAsDouble() + yuan));
    }

    /** A reward as the app's reward dialogs read it (AnswerEntity). */
    static JsonObject reward(String desc, String message, String title, String rewardType, double amount, int dialogType) {
        return obj("is_right", 1, "reward", amount, "desc", desc,
                "dialog_info", obj("dialogType", dialogType, "strMessageInfo", message, "strTitleInfo", title,
                        "reward_type", rewardType, "force_video", 0, "pBtnsInfo", obj("strBtnType", "go_answer", "descs", "继续答题")));
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", "ok");
        reply.add("data", data == null ? new JsonObject() : data.deepCopy());
        return reply;
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
