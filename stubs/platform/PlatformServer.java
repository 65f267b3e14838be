package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game platform's server: the JDK's HttpServer on loopback, its state in memory,
 * its data (params, the redeem switch, the codes and their rewards, whether purchases are test
 * purchases) from server-data.json in stubs/. Each path takes a JSON body and answers
 * {"code":0,"msg":"ok","data":{...}}, or a non-zero code and its message.
 */
public class PlatformServer {
    private final HttpServer http;
    private final JSONObject config;
    /** uid to {uid, user_id} */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** device id to uid, for guests */
    private final Map<String, String> deviceUsers = new HashMap<>();
    /** "type:thirdId" to uid */
    private final Map<String, String> bindings = new HashMap<>();
    /** uid to {game_data, ver, last_time} */
    private final Map<String, JSONObject> saves = new HashMap<>();
    /** "uid:code" */
    private final Set<String> redeemed = new HashSet<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private PlatformServer() throws IOException, JSONException {
        try (InputStream in = PlatformServer.class.getResourceAsStream("/server-data.json")) {
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on a free loopback port. */
    public static PlatformServer start() throws IOException, JSONException {
        PlatformServer server = new PlatformServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject out = new JSONObject();
            try {
                out.put("code", 0).put("msg", "ok").put("data", handle(ex.getRequestURI().getPath().substring(1), in));
            } catch (Fail f) {
                out.put("code", f.code).put("msg", f.getMessage());
            }
            reply = out.toString();
        } catch (JSONException e) {
            reply = "{\"code\":400,\"msg\":" + JSONObject.quote("bad json: " + e.getMessage()) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject handle(String path, JSONObject in) throws JSONException, Fail {
        long now = System.currentTimeMillis() / 1000L;
        switch (path) {
            case "login": {
                int type = in.optInt("type");
                String thirdId = in.optString("third_id");
                String uid = type == 0 ? null : bindings.get(type + ":" + thirdId);
                if (uid == null) {
                    String deviceId = in.optString("device_id");
                    if (deviceId.isEmpty()) {
                        throw new Fail(1001, "device id missing");
                    }
                    uid = deviceUsers.computeIfAbsent(deviceId, d -> newUser());
                }
                return new JSONObject().put("uid", uid).put("user_id", users.get(uid).getString("user_id"))
                        .put("third_id", thirdId).put("cur_time", now);
            }
            case "params": {
                JSONObject params = config.getJSONObject("params");
                return new JSONObject().put("param", params.getJSONObject("param").toString())
                        .put("information", params.optString("information"))
                        .put("qq", params.optString("qq")).put("email", params.optString("email"));
            }
            case "bind/query": {
                int type = in.optInt("type");
                String thirdId = in.optString("third_id");
                String uid = bindings.get(type + ":" + thirdId);
                if (uid == null) {
                    String given = in.optString("uid");
                    uid = users.containsKey(given) ? given : deviceUsers.get(given);
                    if (uid == null) {
                        throw new Fail(1004, "unknown user");
                    }
                    thirdId = boundThirdId(uid, type);
                }
                return new JSONObject().put("is_bind", thirdId != null).put("uid", uid)
                        .put("user_id", users.get(uid).getString("user_id"))
                        .put("third_id", thirdId == null ? "" : thirdId).put("third_type", type);
            }
            case "bind/on":
            case "bind/change": {
                String uid = user(in).getString("uid");
                int type = in.optInt("type");
                String thirdId = in.optString("third_id");
                if (thirdId.isEmpty()) {
                    throw new Fail(1005, "third id missing");
                }
                String owner = bindings.get(type + ":" + thirdId);
                if (owner != null && !owner.equals(uid)) {
                    throw new Fail(1006, "account already bound to another user");
                }
                String old = boundThirdId(uid, type);
                if (old != null && !old.equals(thirdId)) {
                    if (path.equals("bind/on")) {
                        throw new Fail(1007, "user already bound to another account of this type");
                    }
                    bindings.remove(type + ":" + old);
                }
                bindings.put(type + ":" + thirdId, uid);
                return new JSONObject();
            }
            case "data/upload": {
                String uid = user(in).getString("uid");
                JSONObject save = new JSONObject().put("game_data", in.optString("game_data"))
                        .put("ver", in.optString("ver")).put("last_time", now);
                saves.put(uid, save);
                return new JSONObject().put("ver", save.getString("ver")).put("last_time", now);
            }
            case "data/request": {
                JSONObject save = saves.get(user(in).getString("uid"));
                if (save == null) {
                    throw new Fail(1008, "no game data");
                }
                return save;
            }
            case "data/delete": {
                JSONObject save = saves.remove(user(in).getString("uid"));
                if (save == null) {
                    throw new Fail(1008, "no game data");
                }
                return new JSONObject().put("ver", save.getString("ver")).put("last_time", now);
            }
            case "redeem/switch":
                return new JSONObject().put("open", config.optInt("redeem_switch"));
            case "redeem/use": {
                String uid = user(in).getString("uid");
                String code = in.optString("code").trim();
                if (code.isEmpty()) {
                    throw new Fail(1009, "code is empty");
                }
                if (config.optInt("redeem_switch") != 1) {
                    throw new Fail(1010, "redeem codes are closed");
                }
                JSONArray rewards = config.getJSONObject("codes").optJSONArray(code);
                if (rewards == null) {
                    throw new Fail(1011, "invalid code");
                }
                if (!redeemed.add(uid + ":" + code)) {
                    throw new Fail(1012, "code already used");
                }
                return new JSONObject().put("rewards", rewards);
            }
            case "order/create": {
                String uid = user(in).getString("uid");
                String productId = in.optString("product_id");
                if (productId.isEmpty()) {
                    throw new Fail(1013, "product id missing");
                }
                String orderId = "LY" + now + String.format("%04d", nextOrder++);
                orders.put(orderId, new JSONObject().put("order_id", orderId).put("uid", uid)
                        .put("product_id", productId).put("price", in.optDouble("price"))
                        .put("extra", in.optString("extra")).put("status", "created")
                        .put("verified", false).put("delivered", false).put("consumed", false));
                return new JSONObject().put("order_id", orderId);
            }
            case "order/status":
                order(in).put("status", in.optString("status")).put("msg", in.optString("msg"));
                return new JSONObject();
            case "order/verify": {
                JSONObject order = order(in);
                JSONObject purchase = new JSONObject(in.optString("original_json", "{}"));
                if (!order.getString("uid").equals(in.optString("uid"))
                        || !order.getString("order_id").equals(purchase.optString("obfuscatedProfileId"))
                        || !order.getString("product_id").equals(purchase.optString("productId"))
                        || purchase.optInt("purchaseState", -1) != 0) {
                    throw new Fail(1014, "purchase does not match the order");
                }
                order.put("verified", true).put("status", "paid");
                return new JSONObject().put("product_id", order.getString("product_id"))
                        .put("order_id", order.getString("order_id")).put("amount", order.getDouble("price"))
                        .put("is_test", config.optBoolean("test_purchases"));
            }
            case "order/deliver":
                order(in).put("delivered", true);
                return new JSONObject();
            case "order/consume":
                order(in).put("consumed", true);
                return new JSONObject();
            case "order/query": {
                String uid = user(in).getString("uid");
                JSONArray list = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("uid").equals(uid) && order.getBoolean("verified") && !order.getBoolean("consumed")) {
                        list.put(new JSONObject().put("order_id", order.getString("order_id"))
                                .put("product_id", order.getString("product_id")).put("pay_amount", order.getDouble("price")));
                    }
                }
                return new JSONObject().put("orders", list);
            }
            default:
                throw new Fail(404, "no such path: " + path);
        }
    }

    private String newUser() {
        String userId = String.valueOf(nextUserId++);
        String uid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        try {
            users.put(uid, new JSONObject().put("uid", uid).put("user_id", userId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return uid;
    }

    /** The user that the request's uid (and user_id, when given) names. */
    private JSONObject user(JSONObject in) throws Fail {
        JSONObject user = users.get(in.optString("uid"));
        String userId = in.optString("user_id");
        if (user == null || (!userId.isEmpty() && !userId.equals(user.optString("user_id")))) {
            throw new Fail(1004, "user not logged in");
        }
        return user;
    }

    private JSONObject order(JSONObject in) throws Fail {
        JSONObject order = orders.get(in.optString("order_id"));
        if (order == null) {
            throw new Fail(1015, "no such order");
        }
        return order;
    }

    private String boundThirdId(String uid, int type) {
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            if (binding.getValue().equals(uid) && binding.getKey().startsWith(type + ":")) {
                return binding.getKey().substring(binding.getKey().indexOf(':') + 1);
            }
        }
        return null;
    }
}
