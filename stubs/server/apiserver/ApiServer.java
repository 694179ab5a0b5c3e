/*
 * Stand-in for the app's API server (Constant.Server_URL + name), which isn't part of this project
 * and can't be had: every name that the app posts to (shared/API.md), over HTTP on this machine,
 * doing the work over its own data in memory. It starts with the other users in users.json beside
 * it and serves the pictures beside it too. Started by the tests and by the README's start command.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    private static final Path DATA = Paths.get("stubs/server/apiserver");
    private static final String[] USER_FIELDS = {"user_id", "session_id", "username", "profile", "gender", "age",
            "latitude", "longitude", "live_status", "user_info"};

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> history = new ArrayList<>();
    /** "a b" when user a blocked user b. */
    private final Set<String> blocks = new HashSet<>();
    private final Random random = new Random();
    private final String baseUrl;

    /** Serves on localhost at the port given; true if it started, false if the port was taken. */
    public static boolean start(int port) throws IOException, JSONException {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (java.net.BindException e) {
            return false;
        }
        final ApiServer server = new ApiServer("http://localhost:" + port);
        http.createContext("/api/", exchange -> server.answerApi(exchange));
        http.createContext("/", exchange -> server.answerFile(exchange));
        http.start();
        return true;
    }

    ApiServer(String baseUrl) throws IOException, JSONException {
        this.baseUrl = baseUrl;
        JSONArray seed = new JSONArray(new String(Files.readAllBytes(DATA.resolve("users.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < seed.length(); i++) {
            addUser(seed.getJSONObject(i));
        }
    }

    private JSONObject addUser(JSONObject user) throws JSONException {
        String id = String.valueOf(users.size() + 1);
        user.put("user_id", id).put("session_id", String.valueOf(100000 + users.size() + 1));
        if (user.optString("profile").startsWith("/")) {
            user.put("profile", baseUrl + user.getString("profile"));
        }
        users.put(id, user);
        return user;
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(DATA) && file.toString().endsWith(".png") && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                answer = answer(name, new JSONObject(body.isEmpty() ? "{}" : body));
            }
        } catch (JSONException e) {
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String msg) {
        try {
            return new JSONObject().put("code", "201").put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONArray rows) throws JSONException {
        return new JSONObject().put("code", "200").put("msg", rows);
    }

    private static JSONObject row(JSONObject from, String... fields) throws JSONException {
        JSONObject row = new JSONObject();
        for (String field : fields) {
            row.put(field, from.optString(field));
        }
        return row;
    }

    private static boolean online(JSONObject user) {
        String status = user.optString("live_status");
        return status.equals("1") || status.equals("4");
    }

    JSONObject answer(String name, JSONObject req) throws JSONException {
        if (name.equals("SignUp")) {
            JSONObject user = new JSONObject().put("profile", "").put("gender", "").put("age", "")
                    .put("latitude", "0.000000").put("longitude", "0.000000").put("live_status", "1")
                    .put("user_info", "").put("diamond", "0").put("selected_gender", "Both")
                    .put("phone", req.optString("phone")).put("signup_type", req.optString("signup_type"));
            addUser(user);
            user.put("username", req.optString("username", "Guest " + user.getString("user_id")));
            return ok(new JSONArray().put(row(user, "user_id", "session_id", "username", "gender", "age", "diamond", "selected_gender")));
        }
        if (name.equals("getBlockedUser")) {
            JSONArray rows = new JSONArray();
            for (JSONObject user : users.values()) {
                if (blocks.contains(req.optString("yourid") + " " + user.getString("user_id"))) {
                    rows.put(row(user, "user_id", "session_id", "username", "profile", "age", "gender", "live_status"));
                }
            }
            return ok(rows);
        }
        if (name.equals("blockUser")) {
            String pair = req.optString("yourid") + " " + req.optString("oppid");
            if (!users.containsKey(req.optString("yourid")) || !users.containsKey(req.optString("oppid"))) {
                return error("User not found");
            }
            if (req.optString("flag").equals("1")) {
                blocks.add(pair);
            } else {
                blocks.remove(pair);
            }
            return ok(new JSONArray());
        }
        if (name.equals("sendMessage")) {
            if (!users.containsKey(req.optString("sender_id")) || !users.containsKey(req.optString("receiver_id"))) {
                return error("User not found");
            }
            messages.add(row(req, "sender_id", "receiver_id", "message").put("datetime", req.optString("dtttimedate"))
                    .put("chat_id", String.valueOf(messages.size() + 1)).put("read", false));
            return ok(new JSONArray());
        }
        if (name.equals("getMessages")) {
            String me = req.optString("sender_id"), other = req.optString("receiver_id");
            JSONObject receiver = users.get(other);
            JSONArray rows = new JSONArray();
            for (JSONObject message : messages) {
                boolean mine = message.getString("sender_id").equals(me) && message.getString("receiver_id").equals(other);
                boolean theirs = message.getString("sender_id").equals(other) && message.getString("receiver_id").equals(me);
                if (mine || theirs) {
                    rows.put(row(message, "chat_id", "sender_id", "receiver_id", "message", "datetime")
                            .put("live_status", receiver == null ? "" : receiver.optString("live_status")));
                }
                if (theirs) {
                    message.put("read", true);
                }
            }
            return ok(rows);
        }
        if (name.equals("getFriends")) {
            String me = req.optString("user_id");
            Map<String, JSONObject> friends = new LinkedHashMap<>();
            for (JSONObject message : messages) {
                String sender = message.getString("sender_id"), receiver = message.getString("receiver_id");
                if (!sender.equals(me) && !receiver.equals(me)) {
                    continue;
                }
                String friendId = sender.equals(me) ? receiver : sender;
                JSONObject friend = friends.remove(friendId);
                if (friend == null) {
                    friend = row(users.get(friendId), USER_FIELDS).put("unread_msg", 0)
                            .put("block_status", blocks.contains(me + " " + friendId) ? "Yes" : "No");
                    friend.put("friend_id", friend.remove("user_id"));
                }
                friend.put("last_msg", message.getString("message"));
                if (receiver.equals(me) && !message.getBoolean("read")) {
                    friend.put("unread_msg", friend.getInt("unread_msg") + 1);
                }
                friends.put(friendId, friend);
            }
            JSONArray rows = new JSONArray();
            List<JSONObject> latestFirst = new ArrayList<>(friends.values());
            for (int i = latestFirst.size() - 1; i >= 0; i--) {
                rows.put(latestFirst.get(i).put("unread_msg", String.valueOf(latestFirst.get(i).getInt("unread_msg"))));
            }
            return ok(rows);
        }
        if (name.equals("getDiamondHistory")) {
            JSONArray rows = new JSONArray();
            for (JSONObject entry : history) {
                if (entry.getString("user_id").equals(req.optString("yourid"))) {
                    rows.put(entry);
                }
            }
            return ok(rows);
        }

        JSONObject user = users.get(req.optString("user_id"));
        if (user == null) {
            // Every getUser answer carries TotalPages, an error too.
            return name.equals("getUser") ? error("User not found").put("TotalPages", "0") : error("User not found");
        }
        switch (name) {
            case "getUser": {
                String[] ages = req.optString("age_filter", "1 AND 100").split(" AND ");
                int minAge = Integer.parseInt(ages[0].trim()), maxAge = Integer.parseInt(ages[1].trim());
                String gender = req.optString("gender_filter", "Both");
                List<JSONObject> matches = new ArrayList<>();
                for (JSONObject other : users.values()) {
                    int age = other.optString("age").matches("\\d+") ? Integer.parseInt(other.getString("age")) : -1;
                    if (other != user && age >= minAge && age <= maxAge
                            && (gender.equals("Both") || other.optString("gender").equals(gender))
                            && (!req.optString("live_status").equals("Online") || online(other))) {
                        matches.add(other);
                    }
                }
                int page = Math.max(1, req.optInt("page", 1));
                JSONArray rows = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
                    rows.put(row(matches.get(i), USER_FIELDS));
                }
                return ok(rows).put("TotalPages", String.valueOf((matches.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            }
            case "getUserDetail":
                return ok(new JSONArray().put(row(user, USER_FIELDS)));
            case "updateGender":
                user.put("selected_gender", req.optString("gender"));
                return ok(new JSONArray().put(row(user, "selected_gender")));
            case "updateStatus":
                user.put("live_status", req.optString("action"));
                return ok(new JSONArray());
            case "setDiamonds": {
                int balance = Integer.parseInt(user.optString("diamond", "0")) + Integer.parseInt(req.optString("diamond"));
                if (balance < 0) {
                    return error("Not Enough Diamonds");
                }
                user.put("diamond", String.valueOf(balance));
                history.add(new JSONObject().put("diamond_historyid", String.valueOf(history.size() + 1))
                        .put("user_id", user.getString("user_id")).put("message", req.optString("msg"))
                        .put("diamond", req.optString("diamond")).put("dttime", req.optString("dtttimedate")));
                return ok(new JSONArray().put(row(user, "diamond")));
            }
            case "findUser": {
                List<JSONObject> matches = new ArrayList<>();
                String me = user.getString("user_id"), wanted = user.optString("selected_gender", "Both");
                for (JSONObject other : users.values()) {
                    String id = other.getString("user_id");
                    if (other != user && online(other) && !blocks.contains(me + " " + id) && !blocks.contains(id + " " + me)
                            && (wanted.equals("Both") || other.optString("gender").equals(wanted))) {
                        matches.add(other);
                    }
                }
                if (matches.isEmpty()) {
                    return error("No one is online right now, try again later");
                }
                return ok(new JSONArray().put(row(matches.get(random.nextInt(matches.size())), USER_FIELDS)));
            }
            default:
                return error("Unknown API " + name);
        }
    }
}
