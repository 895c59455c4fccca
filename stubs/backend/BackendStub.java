/*
 * A stand-in for the remote account API that com.dortevik.smartcore calls (the two login phases,
 * base stations, profile, notification registration, LTE status, the LTE service models and Telo
 * activation). It runs on 127.0.0.1 and a free port, points smartcore at itself through the
 * system property smartcore.baseUrl, and computes every answer from the accounts, stations and
 * activation codes in data.json beside it plus the requests made since the last reset().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests pass through the synchronized handle, which answer routes by method and path; a Fail
 * becomes its own status code, and any other runtime error becomes 400. Login takes two calls: the
 * request token from the first is removed when the second uses it, so it works once, and the
 * access token it yields keys the account for later calls. PUT changes to service models stay in
 * memory until reset reloads data.json, and a failNext request is used up by the first matching
 * path.
 */
public final class BackendStub {
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    private static final String LTE_SERVICE = "/v1/telo/lteservice/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BackendStub shared;

    private final HttpServer server;
    private JsonObject data;
    private final Set<String> requestTokens = new HashSet<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<String> registrations = new ArrayList<>();
    private String failPrefix;
    private int failCode;

    /** A non-2xx answer. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the one server of this JVM on first call and points smartcore at it. */
    public static synchronized BackendStub shared() {
        if (shared == null) {
            try {
                shared = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smartcore.baseUrl", shared.url());
        }
        return shared;
    }

    private BackendStub() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reloads data.json and forgets tokens, sessions, registrations and a pending failNext. */
    public synchronized void reset() {
        try (InputStream in = BackendStub.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        requestTokens.clear();
        sessions.clear();
        registrations.clear();
        failPrefix = null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The tokens sent to /v1/notification/register since the last reset, one per call. */
    public synchronized List<String> registrations() {
        return new ArrayList<>(registrations);
    }

    /** Makes the next request whose path starts with pathPrefix answer code. */
    public synchronized void failNext(String pathPrefix, int code) {
        failPrefix = pathPrefix;
        failCode = code;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body).toString();
        } catch (Fail f) {
            code = f.code;
            reply = "{\"message\":\"" + f.getMessage() + "\"}";
        } catch (RuntimeException e) {
            code = 400;
            reply = "{\"message\":\"bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String method, String path, Map<String, String> q, String body) {
        if (failPrefix != null && path.startsWith(failPrefix)) {
            failPrefix = null;
            throw new Fail(failCode, "failure requested by the test");
        }
        String route = method + " " + path;
        if (route.equals("GET /v1/ooauth/request_token")) return requestToken(q);
        if (route.equals("GET /v1/sessions")) return session(q);
        if (route.equals("POST /v1/telo/activate")) return activate(body);

        JsonObject account = sessions.get(q.get("access_token"));
        if (account == null) throw new Fail(401, "unknown access token");
        if (route.equals("GET /v1/base_stations")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : account.getAsJsonArray("stations")) {
                JsonObject s = e.getAsJsonObject(), item = new JsonObject();
                item.add("id", s.get("id"));
                item.add("name", s.get("name"));
                item.add("online", s.get("online"));
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("base_stations", list);
            return o;
        }
        if (route.equals("GET /v1/account/profile")) {
            JsonObject profile = account.getAsJsonObject("profile").deepCopy();
            profile.addProperty("spn", account.get("phone").getAsString());
            JsonObject o = new JsonObject();
            o.add("profile", profile);
            return o;
        }
        if (route.equals("POST /v1/notification/register")) {
            String token = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
            if (token.isEmpty()) throw new Fail(400, "missing token");
            registrations.add(token);
            return value(true);
        }
        if (route.equals("POST " + LTE_SERVICE + "status")) return status(account, JsonParser.parseString(body).getAsJsonObject());
        if (path.startsWith(LTE_SERVICE)) return service(account, method, path.substring(LTE_SERVICE.length()), q, body);
        throw new Fail(404, "no such call");
    }

    private JsonElement requestToken(Map<String, String> q) {
        if (!md5(q.get("time") + q.get("hard_id") + APP_SECRET).equals(q.get("signature")))
            throw new Fail(403, "bad signature");
        String token = random();
        requestTokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("request_token", token);
        o.addProperty("request_secret", random());
        return o;
    }

    private JsonElement session(Map<String, String> q) {
        String requestToken = q.get("request_token"), username = q.get("username"), password = q.get("password");
        if (!requestTokens.remove(requestToken)) throw new Fail(403, "unknown request token");
        if (!md5(requestToken + username + password + APP_SECRET).equals(q.get("signature")))
            throw new Fail(403, "bad signature");
        // The login screen sends the phone number as typed, with its formatting.
        String phone = username.replaceAll("[^0-9]", "");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("phone").getAsString().equals(phone) && account.get("password").getAsString().equals(password)) {
                String accessToken = random();
                sessions.put(accessToken, account);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", accessToken);
                o.addProperty("access_secret", random());
                o.addProperty("spn", phone);
                o.add("customer_pk", account.get("customer_pk"));
                return o;
            }
        }
        throw new Fail(401, "wrong phone number or password");
    }

    private JsonElement activate(String body) {
        String code = JsonParser.parseString(body).getAsJsonObject().get("activation_code").getAsString();
        JsonObject device = data.getAsJsonObject("activation_codes").getAsJsonObject(code);
        if (device == null) throw new Fail(404, "unknown activation code");
        return device;
    }

    /** The LTE status of a station: only the parameters and balances the body names. */
    private JsonElement status(JsonObject account, JsonObject request) {
        JsonObject station = station(account, request.get("myxID").getAsString(), null);
        if (!station.get("online").getAsBoolean()) throw new Fail(504, "base station offline");
        JsonObject lte = station.getAsJsonObject("lte"), parameters = new JsonObject();
        for (JsonElement name : request.getAsJsonArray("parameters")) {
            String n = name.getAsString();
            if (n.equals("imei")) parameters.addProperty(n, station.get("imei").getAsString());
            else if (lte.has(n)) parameters.addProperty(n, lte.get(n).getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("timestamp", System.currentTimeMillis());
        o.add("parameters", parameters);
        JsonObject plan = station.getAsJsonObject("services").getAsJsonObject("plan");
        if (request.has("balances") && plan != null) {
            JsonObject stored = plan.getAsJsonObject("data_plan").getAsJsonObject("balances"), balances = new JsonObject();
            for (JsonElement name : request.getAsJsonArray("balances"))
                if (stored.has(name.getAsString())) balances.add(name.getAsString(), stored.get(name.getAsString()));
            o.add("balances", balances);
        }
        return o;
    }

    /** GET answers a stored service model; PUT merges the body's top-level fields into it. */
    private JsonElement service(JsonObject account, String method, String name, Map<String, String> q, String body) {
        JsonObject station = station(account, q.get("myxID"), q.get("imei"));
        JsonObject stored = station.getAsJsonObject("services").getAsJsonObject(name);
        if (stored == null) throw new Fail(404, "no such service");
        // These models read the imei back; the others ignore it.
        boolean withImei = name.equals("overage/caps") || name.startsWith("throttling/");
        if (method.equals("GET")) {
            JsonObject o = stored.deepCopy();
            if (withImei) o.add("imei", station.get("imei"));
            return o;
        }
        if (!method.equals("PUT")) throw new Fail(405, "method not allowed");
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
            if (!e.getKey().equals("imei")) stored.add(e.getKey(), e.getValue());
        return value(true);
    }

    /** The account's station with this id and/or imei (empty means not given); 404 otherwise. */
    private static JsonObject station(JsonObject account, String myxId, String imei) {
        boolean byId = myxId != null && !myxId.isEmpty(), byImei = imei != null && !imei.isEmpty();
        for (JsonElement e : account.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if ((byId || byImei)
                    && (!byId || s.get("id").getAsString().equals(myxId))
                    && (!byImei || s.get("imei").getAsString().equals(imei))) return s;
        }
        throw new Fail(404, "base station not found");
    }

    private static JsonObject value(boolean v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random() {
        return String.format("%032x", new BigInteger(128, RANDOM));
    }
}
