/*
 * Stand-in for the app's backend server, which can't be had here. A small in-memory server on
 * 127.0.0.1 (the JDK's HttpServer) with the endpoints that the app's stores call, under /api:
 * it keeps users (known by the deviceId in every request's query string), their push channels,
 * questions, the answers that guides give through answer(), and the votes on them.
 * Standalone: java -cp <test class path> backend.BackendServer [port]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Serves the app's /api calls from in-memory maps on 127.0.0.1. handle merges query-string and
 * form-body parameters, with body values winning on a repeated key, then finds the caller by
 * deviceId and passes everything to route. Any RuntimeException from route, such as an unknown
 * endpoint or id, becomes a 500 reply carrying errorMessage. Users, questions and answers all take
 * ids from the one counter mNextId. handle holds the object's lock, as do answer(), userOfDevice
 * and channelOf, so those calls never run alongside a request. Replies carry deep copies with
 * ratings counted from mVotes when read, so stored answers never hold ratings.
 */
public class BackendServer {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    // E-mail addresses and phone numbers count as personal information in a question.
    private static final Pattern PERSONAL_INFORMATION = Pattern.compile(
            "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|\\+?\\d[\\d ().-]{5,}\\d");

    private final HttpServer mHttp;
    private final Map<String, JsonObject> mUsersByDevice = new HashMap<>();
    private final Map<Integer, JsonObject> mUsers = new HashMap<>();
    private final Map<Integer, JsonObject> mChannels = new HashMap<>();
    private final TreeMap<Integer, JsonObject> mQuestions = new TreeMap<>();
    private final Map<Integer, List<JsonObject>> mAnswers = new HashMap<>();
    // answer id -> user id -> that user's last feedback type
    private final Map<Integer, Map<Integer, String>> mVotes = new HashMap<>();
    private int mNextId = 1;

    private BackendServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/api/", this::handle);
        mHttp.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.url());
    }

    /** What the app's AppSession.setServer takes. */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/api";
    }

    public void stop() {
        mHttp.stop(0);
    }

    public synchronized JsonObject userOfDevice(String deviceId) {
        return mUsersByDevice.get(deviceId);
    }

    public synchronized JsonObject channelOf(int userId) {
        return mChannels.get(userId);
    }

    /** A guide answers a question, as guides do from their own tools. */
    public synchronized JsonObject answer(int qid, String guideName, String text, String sourceUrl) {
        JsonObject guide = mUsers.values().stream()
                .filter(u -> guideName.equals(u.get("displayName").getAsString()))
                .findFirst().orElse(null);
        if (guide == null) {
            guide = newUser(guideName);
        }
        JsonObject source = new JsonObject();
        source.addProperty("url", sourceUrl);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", mNextId++);
        answer.addProperty("qhid", mQuestions.get(qid).get("qhid").getAsInt());
        answer.addProperty("text", text);
        answer.addProperty("answeredAt", now());
        answer.add("answeredBy", guide);
        answer.add("source", source);
        mAnswers.computeIfAbsent(qid, k -> new ArrayList<>()).add(answer);
        return answer;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String endpoint = exchange.getRequestURI().getPath().substring("/api".length());
        JsonObject reply;
        int status = 200;
        try {
            reply = route(endpoint, params, mUsersByDevice.get(params.get("deviceId")));
        } catch (RuntimeException e) {
            status = 500;
            reply = new JsonObject();
            reply.addProperty("errorMessage", String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String endpoint, Map<String, String> p, JsonObject deviceUser) {
        Integer viewerId = deviceUser == null ? null : deviceUser.get("id").getAsInt();
        JsonObject reply = new JsonObject();
        switch (endpoint) {
            case "/user/create": {
                JsonObject user = newUser(p.get("firstName") + " " + p.get("lastName"));
                user.addProperty("firstName", p.get("firstName"));
                user.addProperty("lastName", p.get("lastName"));
                user.addProperty("email", p.get("email"));
                mUsersByDevice.put(p.get("deviceId"), user);
                reply.add("user", user);
                reply.addProperty("authenticationId", UUID.randomUUID().toString());
                return reply;
            }
            case "/user/channel/add": {
                JsonObject user = existing(mUsers, JsonParser.parseString(p.get("user"))
                        .getAsJsonObject().get("id").getAsInt());
                JsonObject channel = new JsonObject();
                channel.addProperty("type", p.get("type"));
                channel.addProperty("token", p.get("token"));
                mChannels.put(user.get("id").getAsInt(), channel);
                return channel;
            }
            case "/question/submit":
                return submitQuestion(p, deviceUser);
            case "/user/question/list": {
                int userId = existing(mUsers, Integer.valueOf(p.get("userId"))).get("id").getAsInt();
                reply.add("questions", questions(q -> q.getAsJsonObject("askedBy").get("id").getAsInt()
                        == userId, p.get("limit"), viewerId));
                return reply;
            }
            case "/question/get": {
                JsonObject question = existing(mQuestions, Integer.valueOf(p.get("qid")));
                JsonObject full = question.deepCopy();
                full.add("answers", answers(question.get("qid").getAsInt(), null, 0, p.get("limit"), viewerId));
                reply.add("question", full);
                // The asker's other questions
                reply.add("questions", questions(q -> q != question && q.get("askedBy")
                        .equals(question.get("askedBy")), p.get("limit"), viewerId));
                return reply;
            }
            case "/question/open/list":
                reply.add("questions", questions(q -> !mAnswers.containsKey(q.get("qid").getAsInt()),
                        p.get("limit"), viewerId));
                return reply;
            case "/question/answer/get": {
                int qid = existing(mQuestions, Integer.valueOf(p.get("qid"))).get("qid").getAsInt();
                int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
                reply.add("answers", answers(qid, p.get("sort"), offset, p.get("limit"), viewerId));
                return reply;
            }
            case "/user/get": {
                JsonObject user = existing(mUsers, Integer.valueOf(p.get("id")));
                JsonArray given = new JsonArray();
                for (List<JsonObject> list : mAnswers.values()) {
                    for (JsonObject a : list) {
                        if (a.get("answeredBy").equals(user)) {
                            given.add(withRating(a, viewerId));
                        }
                    }
                }
                reply.add("user", user);
                reply.add("answers", given);
                return reply;
            }
            case "/feedback/answer/submit": {
                JsonObject answer = answerById(Integer.parseInt(p.get("answerId")));
                mVotes.computeIfAbsent(answer.get("id").getAsInt(), k -> new HashMap<>())
                        .put(Integer.valueOf(p.get("submitterId")), p.get("type"));
                return withRating(answer, Integer.valueOf(p.get("submitterId")));
            }
            default:
                throw new IllegalArgumentException("No endpoint " + endpoint);
        }
    }

    private JsonObject submitQuestion(Map<String, String> p, JsonObject deviceUser) {
        JsonObject reply = new JsonObject();
        if (deviceUser == null) {
            reply.addProperty("errorMessage", "Invalid Auth Token");
            return reply;
        }
        String query = p.get("query");
        boolean personal = PERSONAL_INFORMATION.matcher(query).find();
        String text = PERSONAL_INFORMATION.matcher(query).replaceAll("").replaceAll("\\s+", " ").trim();
        JsonObject question = new JsonObject();
        int qid = mNextId++;
        question.addProperty("qid", qid);
        question.addProperty("qhid", qid);
        question.addProperty("text", text);
        question.addProperty("askedAt", now());
        question.add("askedBy", deviceUser);
        question.addProperty("anonymous", personal || Boolean.parseBoolean(p.get("anonymous")));
        mQuestions.put(qid, question);

        JsonObject answerPage = new JsonObject();
        answerPage.add("answers", new JsonArray());
        reply.addProperty("type", "BROADCASTED");
        reply.add("question", question);
        reply.add("answerPage", answerPage);
        return reply;
    }

    // Newest first, each with its latest answer.
    private JsonArray questions(Predicate<JsonObject> filter, String limit, Integer viewerId) {
        JsonArray result = new JsonArray();
        for (JsonObject question : mQuestions.descendingMap().values()) {
            if (filter.test(question) && (limit == null || result.size() < Integer.parseInt(limit))) {
                JsonObject copy = question.deepCopy();
                List<JsonObject> answers = mAnswers.get(question.get("qid").getAsInt());
                if (answers != null) {
                    copy.add("latestAnswer", withRating(answers.get(answers.size() - 1), viewerId));
                }
                result.add(copy);
            }
        }
        return result;
    }

    private JsonArray answers(int qid, String sort, int offset, String limit, Integer viewerId) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject answer : mAnswers.getOrDefault(qid, new ArrayList<>())) {
            sorted.add(withRating(answer, viewerId));
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(a -> a.get("id").getAsInt());
        if ("RECENT".equals(sort)) {
            sorted.sort(byId.reversed());
        } else if ("RATING".equals(sort)) {
            sorted.sort(Comparator.comparingInt((JsonObject a) -> -a.getAsJsonObject("ratings")
                    .get("net").getAsInt()).thenComparing(byId));
        }
        JsonArray result = new JsonArray();
        for (int i = offset; i < sorted.size() && (limit == null || result.size() < Integer.parseInt(limit)); i++) {
            result.add(sorted.get(i));
        }
        return result;
    }

    private JsonObject withRating(JsonObject answer, Integer viewerId) {
        Map<Integer, String> votes = mVotes.getOrDefault(answer.get("id").getAsInt(), new HashMap<>());
        int good = 0;
        int bad = 0;
        for (String vote : votes.values()) {
            good += "POSITIVE".equals(vote) ? 1 : 0;
            bad += "NEGATIVE".equals(vote) ? 1 : 0;
        }
        JsonObject ratings = new JsonObject();
        ratings.addProperty("good", good);
        ratings.addProperty("bad", bad);
        ratings.addProperty("net", good - bad);
        ratings.addProperty("previousVote", votes.get(viewerId));
        JsonObject copy = answer.deepCopy();
        copy.add("ratings", ratings);
        return copy;
    }

    private JsonObject answerById(int answerId) {
        for (List<JsonObject> list : mAnswers.values()) {
            for (JsonObject answer : list) {
                if (answer.get("id").getAsInt() == answerId) {
                    return answer;
                }
            }
        }
        throw new IllegalArgumentException("No answer " + answerId);
    }

    private JsonObject newUser(String displayName) {
        JsonObject user = new JsonObject();
        int id = mNextId++;
        user.addProperty("id", id);
        user.addProperty("displayName", displayName);
        mUsers.put(id, user);
        return user;
    }

    private static <T extends JsonElement> T existing(Map<Integer, T> map, Integer id) {
        T found = map.get(id);
        if (found == null) {
            throw new IllegalArgumentException("Unknown id " + id);
        }
        return found;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
