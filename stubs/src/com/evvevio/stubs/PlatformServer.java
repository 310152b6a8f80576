// Stand-in for the game platform's HTTP server, which can't be had here.
// A small working replacement on loopback: it keeps real state (users, roles,
// orders, ad plays, points, reports) and answers from it, no canned answers.
package com.evvevio.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlatformServer {

    // Error codes used by the platform.
    static final int BAD_PARAM = 1000;
    static final int NO_USER = 1003;
    static final int NO_POINTS = 1034;
    static final int NO_ACCESS_TOKEN = 1050;
    static final int BAD_PURCHASE_TOKEN = 1056;
    static final int BAD_ORDER_STATE = 1125;
    static final int NO_ORDER = 1130;
    static final int ALREADY_CONSUMED = 1133;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A platform error, turned into {"code":N,"msg":...}. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class User {
        final String userId;
        final String birthday;
        String token;
        int points;
        Map<String, String> role;

        User(String userId, String birthday, int points) {
            this.userId = userId;
            this.birthday = birthday;
            this.points = points;
        }
    }

    private static final class Order {
        final Map<String, String> fields = new LinkedHashMap<>(); // as sent on create
        String status = "created";
        String purchaseToken = "";
        String googleOrderNo = "";
        LocalDate consumedOn;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject settings;

    // State, guarded by "this".
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByFbToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> adIds = new HashSet<>();
    private final List<Map<String, String>> adReports = new ArrayList<>();
    private final List<Map<String, String>> fbReports = new ArrayList<>();
    private final List<Map<String, String>> attributions = new ArrayList<>();
    private int nextUserId = 10001;
    private int orderSeq;
    private int adSeq;

    private PlatformServer(HttpServer http, ExecutorService executor, JsonObject settings) {
        this.http = http;
        this.executor = executor;
        this.settings = settings;
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static PlatformServer start() throws IOException {
        JsonObject settings = loadSettings();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        PlatformServer server = new PlatformServer(http, executor, settings);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- read accessors for tests ----

    /** The order's fields, or null if unknown. */
    public synchronized Map<String, Object> order(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>(o.fields);
        m.put("status", o.status);
        m.put("purchase_token", o.purchaseToken);
        m.put("google_order_no", o.googleOrderNo);
        return Collections.unmodifiableMap(m);
    }

    public synchronized List<Map<String, String>> adReports() {
        return copyOf(adReports);
    }

    public synchronized List<Map<String, String>> fbReports() {
        return copyOf(fbReports);
    }

    public synchronized List<Map<String, String>> attributions() {
        return copyOf(attributions);
    }

    /** The last uploaded role of a user, or null. */
    public synchronized Map<String, String> role(String userId) {
        User u = usersById.get(userId);
        return u == null || u.role == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(u.role));
    }

    /** The user's points balance, or -1 for an unknown user. */
    public synchronized int points(String userId) {
        User u = usersById.get(userId);
        return u == null ? -1 : u.points;
    }

    private static List<Map<String, String>> copyOf(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
        }
        return Collections.unmodifiableList(out);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            if (!"POST".equals(method) && !"GET".equals(method)) {
                send(ex, 405, map("code", 405, "msg", "method not allowed"));
                return;
            }
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            int status = 200;
            Object answer;
            try {
                Object data = dispatch(path, readBody(ex));
                if (data == null) {
                    status = 404;
                    answer = map("code", 404, "msg", "not found: " + path);
                } else {
                    answer = map("code", 200, "msg", "ok", "data", data);
                }
            } catch (ApiError e) {
                answer = map("code", e.code, "msg", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = map("code", 500, "msg", String.valueOf(e));
            }
            send(ex, status, answer);
        }
    }

    /** The JSON object body, values as strings; no body (e.g. a GET) gives {}. */
    private static Map<String, String> readBody(HttpExchange ex) throws IOException, ApiError {
        Map<String, String> req = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return req;
        }
        JsonElement root;
        try {
            root = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            throw new ApiError(BAD_PARAM, "body is not JSON");
        }
        failIf(!root.isJsonObject(), BAD_PARAM, "body is not a JSON object");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            req.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return req;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Returns the answer's data, or null for an unknown path. */
    private synchronized Object dispatch(String path, Map<String, String> req) throws ApiError {
        switch (path) {
            case "sdk/user/third_login": return thirdLogin(req);
            case "sdk/user/age_result": return ageResult(req);
            case "sdk/role/upload": return roleUpload(req);
            case "sdk/pay/google/create": return payCreate(req);
            case "sdk/pay/google/verify": return payVerify(req);
            case "sdk/pay/google/consume": return payConsume(req);
            case "sdk/pay/google/unconsumed": return payUnconsumed(req);
            case "sdk/ad/report": return adReport(req);
            case "sdk/helper/oversea": return helperMap();
            case "sdk/helper/list": return helperList(req);
            case "sdk/points/exchange": return pointsExchange(req);
            case "sdk/facebook/config": return facebookConfig();
            case "sdk/facebook/report": return facebookReport(req);
            case "sdk/adjust/attribution": return attribution(req);
            default: return null;
        }
    }

    // ---- endpoints ----

    private Object thirdLogin(Map<String, String> req) throws ApiError {
        String type = str(req, "login_type");
        failIf(!type.isEmpty() && !"6".equals(type), BAD_PARAM, "unsupported login_type " + type);
        String accessToken = str(req, "access_token");
        failIf(accessToken.isEmpty(), NO_ACCESS_TOKEN, "access_token is empty");
        User u = usersByFbToken.get(accessToken);
        if (u == null) {
            JsonObject presets = obj(settings, "users");
            String birthday = presets.has(accessToken) ? text(presets, accessToken) : text(settings, "default_birthday");
            u = new User(String.valueOf(nextUserId++), birthday, settings.get("initial_points").getAsInt());
            usersById.put(u.userId, u);
            usersByFbToken.put(accessToken, u);
        }
        u.token = UUID.randomUUID().toString().replace("-", ""); // new session each login
        return map("user_id", u.userId, "account", "fb_" + u.userId, "token", u.token, "small_id", "s" + u.userId,
                "birthday", u.birthday, "age_status", ageStatus(u.birthday), "extra_param", text(settings, "extra_param"));
    }

    private Object ageResult(Map<String, String> req) throws ApiError {
        User u = user(req);
        return map("age_status", ageStatus(u.birthday), "birthday", u.birthday);
    }

    private Object roleUpload(Map<String, String> req) throws ApiError {
        User u = user(req);
        failIf(str(req, "role_id").isEmpty(), BAD_PARAM, "role_id is empty");
        u.role = pick(req, "server_id", "server_name", "role_id", "role_name", "role_level", "role_combat", "reserve");
        return Map.of();
    }

    private Object payCreate(Map<String, String> req) throws ApiError {
        User u = user(req);
        failIf(str(req, "product_id").isEmpty(), BAD_PARAM, "product_id is empty");
        String outTradeNo = "GP" + System.currentTimeMillis() + String.format("%04d", ++orderSeq);
        Order o = new Order();
        o.fields.put("out_trade_no", outTradeNo);
        o.fields.put("user_id", u.userId);
        o.fields.putAll(pick(req, "product_id", "price", "extend", "product_name", "product_desc",
                "server_name", "server_id", "role_name", "role_id", "role_level", "goods_reserve"));
        orders.put(outTradeNo, o);
        return Map.of("out_trade_no", outTradeNo);
    }

    private Object payVerify(Map<String, String> req) throws ApiError {
        String outTradeNo = str(req, "orderId");
        Order o = order0(outTradeNo);
        failIf(!str(req, "product_id").equals(o.fields.get("product_id")), BAD_ORDER_STATE,
                "product_id does not match the order");
        String token = str(req, "purchaseToken");
        failIf(token.isEmpty(), BAD_PURCHASE_TOKEN, "purchaseToken is empty");
        for (Order other : orders.values()) {
            failIf(other != o && token.equals(other.purchaseToken), BAD_PURCHASE_TOKEN, "purchaseToken already used");
        }
        failIf("consumed".equals(o.status), ALREADY_CONSUMED, "order already consumed");
        o.status = "verified";
        o.purchaseToken = token;
        o.googleOrderNo = str(req, "google_order_no");
        return Map.of("out_trade_no", outTradeNo);
    }

    private Object payConsume(Map<String, String> req) throws ApiError {
        Order o = order0(str(req, "orderId"));
        failIf("consumed".equals(o.status), ALREADY_CONSUMED, "order already consumed");
        failIf(!"verified".equals(o.status), BAD_ORDER_STATE, "order not verified");
        String userId = o.fields.get("user_id");
        LocalDate today = LocalDate.now();
        boolean paidBefore = false;
        boolean paidToday = false;
        for (Order other : orders.values()) {
            if (other.consumedOn != null && userId.equals(other.fields.get("user_id"))) {
                paidBefore = true;
                paidToday |= today.equals(other.consumedOn);
            }
        }
        o.status = "consumed";
        o.consumedOn = today;
        return map("first_pay", paidBefore ? 0 : 1, "first_day_pay", paidToday ? 0 : 1);
    }

    private Object payUnconsumed(Map<String, String> req) throws ApiError {
        User u = user(req);
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if ("verified".equals(o.status) && u.userId.equals(o.fields.get("user_id"))) {
                list.add(map("pay_order_number", o.fields.get("out_trade_no"), "receipt", o.purchaseToken));
            }
        }
        return list;
    }

    private Object adReport(Map<String, String> req) throws ApiError {
        String adId = str(req, "ad_id");
        if (adId.isEmpty()) {
            adId = "ad" + (++adSeq);
            adIds.add(adId);
        } else if (!adIds.contains(adId)) {
            throw new ApiError(BAD_PARAM, "unknown ad_id " + adId);
        }
        Map<String, String> report = pick(req, "ad_type", "unit_code", "status", "ts", "role_id", "server_id", "user_id");
        report.put("ad_id", adId);
        adReports.add(report);
        return Map.of("ad_id", adId);
    }

    private Map<String, String> helperMap() {
        JsonObject helper = obj(settings, "helper");
        Map<String, String> data = new LinkedHashMap<>();
        for (String k : new String[] {"fb", "fb_link", "line", "wechat"}) {
            data.put(k, text(helper, k));
        }
        return data;
    }

    private Object helperList(Map<String, String> req) throws ApiError {
        user(req);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : helperMap().entrySet()) {
            if (!e.getValue().isEmpty()) {
                list.add(Map.of("type", e.getKey(), "value", e.getValue()));
            }
        }
        return list;
    }

    private Object pointsExchange(Map<String, String> req) throws ApiError {
        User u = user(req);
        int p;
        try {
            p = Integer.parseInt(str(req, "p"));
        } catch (NumberFormatException e) {
            p = 0;
        }
        failIf(p <= 0, BAD_PARAM, "p must be a positive integer");
        failIf(p > u.points, NO_POINTS, "not enough points");
        u.points -= p;
        return map("points", u.points, "exchanged", p);
    }

    private Object facebookConfig() {
        JsonObject fb = obj(settings, "facebook");
        return map("appid", text(fb, "appid"), "client_id", text(fb, "client_id"));
    }

    private Object facebookReport(Map<String, String> req) {
        fbReports.add(pick(req, "event_name", "status", "price", "order_num", "user_id"));
        return Map.of();
    }

    private Object attribution(Map<String, String> req) throws ApiError {
        failIf(str(req, "ad_eqpt_id").isEmpty(), BAD_PARAM, "ad_eqpt_id is empty");
        attributions.add(pick(req, "gps_adid", "ad_eqpt_id", "user_id", "imei"));
        return Map.of();
    }

    // ---- helpers ----

    /** The user named by user_id (or, if that is empty, by session token). */
    private User user(Map<String, String> req) throws ApiError {
        String userId = str(req, "user_id");
        User u = usersById.get(userId);
        if (u == null && userId.isEmpty() && !str(req, "token").isEmpty()) {
            for (User other : usersById.values()) {
                if (str(req, "token").equals(other.token)) {
                    u = other;
                }
            }
        }
        failIf(u == null, NO_USER, "unknown user " + userId);
        return u;
    }

    private static void failIf(boolean condition, int code, String msg) throws ApiError {
        if (condition) {
            throw new ApiError(code, msg);
        }
    }

    private Order order0(String outTradeNo) throws ApiError {
        Order o = orders.get(outTradeNo);
        failIf(o == null, NO_ORDER, "unknown order " + outTradeNo);
        return o;
    }

    /** 2 = adult (18+), 1 = minor, 0 = no (or unreadable) birthday. */
    static int ageStatus(String birthday) {
        try {
            int years = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
            return years >= 18 ? 2 : 1;
        } catch (DateTimeParseException e) { // includes "" (no birthday)
            return 0;
        }
    }

    private static String str(Map<String, String> req, String key) {
        String v = req.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> pick(Map<String, String> req, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, str(req, k));
        }
        return m;
    }

    /** An ordered map from alternating keys and values. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A string member of a JSON object, "" if absent or null. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Reads /platform-server.json from the class path; built-in defaults fill gaps. */
    private static JsonObject loadSettings() throws IOException {
        JsonObject s = new JsonObject();
        try (InputStream in = PlatformServer.class.getResourceAsStream("/platform-server.json")) {
            if (in != null) {
                s = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("bad /platform-server.json", e);
        }
        JsonObject defaults = JsonParser.parseString(
                "{\"default_birthday\":\"1990-01-01\",\"extra_param\":\"\",\"initial_points\":100}").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
            if (!s.has(e.getKey())) {
                s.add(e.getKey(), e.getValue());
            }
        }
        return s;
    }
}
