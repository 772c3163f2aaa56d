/*
 * Stand-in for the quiz app's server, which cannot be had here: a small working server for every
 * endpoint of app.answer.api.AnswerApi, written from that interface and the app's beans. It keeps
 * its users in memory; the question bank and its amounts and switches are in quiz-server.json.
 * HTTP is served by the JDK's com.sun.net.httpserver. Run standalone with main (see README), or
 * in-process with start.
 */
package quiz.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuizServer {

    public static final int DEFAULT_PORT = 8866;
    private static final int SUCCESS = 100;
    private static final int BAD_REQUEST = 400;
    private static final int NO_USER = 401;
    private static final int REFUSED = 403;
    private static final int NOT_FOUND = 404;
    private static final int RED_ENVELOPES = 10;
    private static final int BULLET_LINES = 20;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Config config;
    private final HttpServer http;
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, User> usersByWxCode = new ConcurrentHashMap<>();
    private final List<String> bulletLines = new ArrayList<>();
    private int userCount;
    /** Statistics reports and uploads as the app sent them. */
    public final List<Map<String, String>> statistics = new ArrayList<>();
    public final List<String> uploads = new ArrayList<>();
    /** The red envelope positions the app asked to open, in order. */
    public final List<String> openRequests = new CopyOnWriteArrayList<>();

    /** quiz-server.json. */
    static final class Config {
        int roundSize;
        double floorMoney;
        double answerMoney;
        double adBonusMoney;
        double redEnvelopeMoney;
        long redEnvelopeWaitSeconds;
        long chanceSeconds;
        Map<String, Double> luckDrawMoney;
        @SerializedName("switch")
        JsonObject switchValues;
        List<Task> tasks;
        List<Question> questions;
    }

    static final class Task {
        String taskNo;
        String taskName;
        int taskCount;
        double money;
    }

    static final class Question {
        String id;
        String desc;
        List<String> items;
        /** "A" for the first item, "B" for the second. */
        String answer;
        /** A file beside this class that reads the question aloud, or null. */
        String musicUrl;
    }

    /** One player. Times are System.currentTimeMillis values. */
    static final class User {
        final String userId = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString();
        final String uuid;
        String nikeName = "";
        double money;
        int level = 1;
        int roundCorrect;
        int totalCorrect;
        int todayCorrect;
        int streak;
        int loginDays = 1;
        LocalDate lastDay = LocalDate.now();
        int questionIndex;
        long luckDrawUntil;
        long canOutMoneyUntil;
        String approveStatus = "0";
        final long[] redEnvelopeReady = new long[RED_ENVELOPES];
        final Map<String, Integer> taskProgress = new HashMap<>();
        final List<String> completedTasks = new ArrayList<>();

        User(int number) {
            uuid = String.valueOf(10000000 + number);
            long now = System.currentTimeMillis();
            // The first envelope can be opened at once, each next one a minute later.
            for (int i = 0; i < RED_ENVELOPES; i++) {
                redEnvelopeReady[i] = now + i * 60_000L;
            }
        }
    }

    private QuizServer(int port) throws IOException {
        try (InputStream in = QuizServer.class.getResourceAsStream("quiz-server.json")) {
            config = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Config.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static QuizServer start(int port) throws IOException {
        QuizServer server = new QuizServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("quiz server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/media/")) {
            serveMedia(exchange);
            return;
        }
        Map<String, Object> response;
        try {
            synchronized (this) {
                response = route(exchange);
            }
        } catch (RuntimeException e) {
            response = error(BAD_REQUEST, "bad request: " + e.getMessage());
        }
        byte[] body = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Sends a question's audio file from this class's folder.
     */
    private void serveMedia(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        try (InputStream in = name.matches("[\\w-]+\\.wav") ? QuizServer.class.getResourceAsStream(name) : null;
             OutputStream out = exchange.getResponseBody()) {
            if (in == null) {
                exchange.sendResponseHeaders(NOT_FOUND, -1);
                return;
            }
            byte[] body = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        }
    }

    private Map<String, Object> route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/question", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        User tokenUser = usersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (path.equals("/question/upload")) {
            return upload(tokenUser, new String(raw, StandardCharsets.ISO_8859_1));
        }
        JsonObject body = raw.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (path) {
            case "/wx/login":
                // An empty code is a guest login; no code at all is no login.
                return body.has("code") ? wxLogin(string(body, "code")) : error(BAD_REQUEST, "no code");
            case "/system/getSwitch":
                return switchFor(query.get("type"));
            case "/user/getBulletScreens":
                return bulletScreens();
            case "/statistic/data":
                return statistic(body);
            default:
                break;
        }
        User user = path.startsWith("/user/getInfo") || path.startsWith("/user/openLuckDraw")
                || path.startsWith("/redEnvelope/getTenRedEnvelope") ? userById(query.get("userId"))
                : body.has("userId") ? userById(string(body, "userId")) : tokenUser;
        if (user == null) {
            return error(NO_USER, "no such user");
        }
        countLoginDay(user);
        switch (path) {
            case "/user/getInfo":
                return ok(userInfo(user));
            case "/question/getQuestion":
                return ok(question(user, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/"));
            case "/question/checkSelection":
                return checkSelection(user, string(body, "questionId"), string(body, "selection"));
            case "/userTask/getUnFinishedUserTasks":
                return ok(Map.of("userTaskList", unfinishedTasks(user)));
            case "/userTask/completedTask":
                return completeTask(user, string(body, "taskNo"));
            case "/redEnvelope/getTenRedEnvelope":
                return ok(tenRedEnvelopes(user));
            case "/redEnvelope/openRedEnvelope":
                return openRedEnvelope(user, string(body, "position"));
            case "/user/openLuckDraw":
                return luckDraw(user);
            case "/user/seeAd":
                return seeAd(user, query.get("type"));
            case "/user/seeAdRedOrTask":
                return seeAdRedOrTask(user, string(body, "type"), string(body, "no"));
            case "/user/deleteMyself":
                usersByToken.remove(user.token);
                usersByWxCode.values().remove(user);
                return ok("ok");
            default:
                return error(NOT_FOUND, "no such endpoint: " + path);
        }
    }

    private Map<String, Object> wxLogin(String code) {
        User user = code.isEmpty() ? null : usersByWxCode.get(code);
        if (user == null) {
            user = new User(++userCount);
            if (!code.isEmpty()) {
                user.nikeName = "微信用户" + user.uuid.substring(4);
                usersByWxCode.put(code, user);
            }
            usersByToken.put(user.token, user);
        }
        return ok(Map.of("token", user.token, "userId", user.userId));
    }

    private Map<String, Object> switchFor(String type) {
        if (type == null || !type.matches("[1-5]")) {
            return error(BAD_REQUEST, "unknown channel type");
        }
        return ok(config.switchValues);
    }

    private Map<String, Object> bulletScreens() {
        List<Map<String, String>> lines = new ArrayList<>();
        for (String line : bulletLines) {
            lines.add(Map.of("content", line));
        }
        return ok(lines);
    }

    private Map<String, Object> statistic(JsonObject body) {
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"type", "correct", "userId"}) {
            report.put(key, string(body, key));
        }
        if (report.get("type").isEmpty()) {
            return error(BAD_REQUEST, "no type");
        }
        statistics.add(report);
        return ok("ok");
    }

    private Map<String, Object> upload(User user, String multipart) {
        if (user == null) {
            return error(NO_USER, "no such user");
        }
        int files = 0;
        for (String part : multipart.split("\r\n")) {
            if (part.startsWith("Content-Disposition") && part.contains("filename=")) {
                files++;
                uploads.add(part.replaceAll(".*filename=\"([^\"]*)\".*", "$1"));
            }
        }
        if (files == 0) {
            return error(BAD_REQUEST, "no file");
        }
        user.approveStatus = "1";
        return ok(files + " file(s) received");
    }

    private Map<String, Object> userInfo(User user) {
        long now = System.currentTimeMillis();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uuid", user.uuid);
        info.put("nikeName", user.nikeName);
        info.put("iconPath", "");
        info.put("currentMoney", user.money);
        info.put("level", String.valueOf(user.level));
        info.put("questionLevel", config.roundSize);
        info.put("totalCorrectCount", user.totalCorrect);
        info.put("todayCorrectCount", user.todayCorrect);
        info.put("continueTime", user.streak);
        info.put("continueLoginTimes", user.loginDays);
        info.put("floorMoney", config.floorMoney);
        info.put("canOutMoney", now < user.canOutMoneyUntil ? config.floorMoney : 0.0);
        info.put("showCanOutMoney", now < user.canOutMoneyUntil ? "1" : "0");
        info.put("canOutMoneyRestTime", secondsUntil(user.canOutMoneyUntil));
        info.put("showLuckDraw", now < user.luckDrawUntil ? "1" : "0");
        info.put("luckDrawRestTime", secondsUntil(user.luckDrawUntil));
        info.put("approveStatus", user.approveStatus);
        return info;
    }

    private Question current(User user) {
        return config.questions.get(user.questionIndex % config.questions.size());
    }

    /**
     * The user's current question; its audio, if it has one, is at mediaBase.
     */
    private Map<String, Object> question(User user, String mediaBase) {
        Question question = current(user);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("questionId", question.id);
        bean.put("questionDesc", question.desc);
        bean.put("items", question.items);
        bean.put("questionNum", user.questionIndex + 1);
        bean.put("questionLevel", String.valueOf(config.roundSize));
        bean.put("correctCount", String.valueOf(user.roundCorrect));
        if (question.musicUrl != null) {
            bean.put("musicUrl", mediaBase + question.musicUrl);
        }
        return bean;
    }

    /**
     * Judges the answer to the user's current question and moves on to the next one. A right
     * answer pays and counts toward the round; the answer that completes a round raises the level
     * and opens a luck draw and a withdrawal of the floor amount for a while.
     */
    private Map<String, Object> checkSelection(User user, String questionId, String selection) {
        Question question = current(user);
        if (!question.id.equals(questionId) || !selection.matches("[AB]")) {
            return error(BAD_REQUEST, "not the current question");
        }
        user.questionIndex++;
        boolean right = question.answer.equals(selection);
        double money = 0;
        if (right) {
            if (user.roundCorrect >= config.roundSize) {
                user.roundCorrect = 0;
            }
            user.roundCorrect++;
            user.totalCorrect++;
            user.todayCorrect++;
            user.streak++;
            money = credit(user, config.answerMoney, "答对第" + user.totalCorrect + "题");
            for (Task task : config.tasks) {
                user.taskProgress.merge(task.taskNo, 1, Integer::sum);
            }
            if (user.roundCorrect == config.roundSize) {
                user.level++;
                long until = System.currentTimeMillis() + config.chanceSeconds * 1000;
                user.luckDrawUntil = until;
                user.canOutMoneyUntil = until;
            }
        } else {
            user.streak = 0;
        }
        return ok(Map.of("result", right, "money", money));
    }

    private List<Map<String, Object>> unfinishedTasks(User user) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Task task : config.tasks) {
            if (!user.completedTasks.contains(task.taskNo)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("taskNo", task.taskNo);
                bean.put("taskName", task.taskName);
                bean.put("taskCount", task.taskCount);
                bean.put("totalCorrect", Math.min(user.taskProgress.getOrDefault(task.taskNo, 0), task.taskCount));
                bean.put("money", task.money);
                tasks.add(bean);
            }
        }
        return tasks;
    }

    private Map<String, Object> completeTask(User user, String taskNo) {
        for (Task task : config.tasks) {
            if (task.taskNo.equals(taskNo) && !user.completedTasks.contains(taskNo)) {
                if (user.taskProgress.getOrDefault(taskNo, 0) < task.taskCount) {
                    return error(REFUSED, "task not finished");
                }
                user.completedTasks.add(taskNo);
                credit(user, task.money, "完成任务「" + task.taskName + "」");
                return ok("ok");
            }
        }
        return error(NOT_FOUND, "no such task");
    }

    private Map<String, Object> tenRedEnvelopes(User user) {
        String[] names = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
        Map<String, Object> bean = new LinkedHashMap<>();
        for (int i = 0; i < RED_ENVELOPES; i++) {
            bean.put(names[i] + "WaitTime", secondsUntil(user.redEnvelopeReady[i]));
        }
        return bean;
    }

    /**
     * Opens red envelope 1 to 10 once its wait is over: it pays, and its wait starts again.
     */
    private Map<String, Object> openRedEnvelope(User user, String position) {
        openRequests.add(position);
        int index = position.matches("\\d+") ? Integer.parseInt(position) - 1 : -1;
        if (index < 0 || index >= RED_ENVELOPES) {
            return error(BAD_REQUEST, "no such red envelope");
        }
        if (secondsUntil(user.redEnvelopeReady[index]) > 0) {
            return error(REFUSED, "red envelope not ready");
        }
        user.redEnvelopeReady[index] = System.currentTimeMillis() + config.redEnvelopeWaitSeconds * 1000;
        return ok(Map.of("money", credit(user, config.redEnvelopeMoney, "拆开红包")));
    }

    /**
     * Draws while the user has a luck draw chance: type "0" is the big prize, "1" the small one.
     */
    private Map<String, Object> luckDraw(User user) {
        if (secondsUntil(user.luckDrawUntil) == 0) {
            return error(REFUSED, "no luck draw chance");
        }
        user.luckDrawUntil = 0;
        String type = random.nextInt(4) == 0 ? "0" : "1";
        return ok(Map.of("type", type, "money", credit(user, config.luckDrawMoney.get(type), "抽奖")));
    }

    /**
     * A reward video watched: "1" after a wrong answer to go on, "2" for a bonus after a right one.
     */
    private Map<String, Object> seeAd(User user, String type) {
        if ("2".equals(type)) {
            credit(user, config.adBonusMoney, "看视频");
        } else if (!"1".equals(type)) {
            return error(BAD_REQUEST, "unknown ad type");
        }
        return ok("ok");
    }

    /**
     * A reward video watched for red envelope ("1") or task ("2") number no: it pays a bonus.
     */
    private Map<String, Object> seeAdRedOrTask(User user, String type, String no) {
        boolean known = "1".equals(type) ? no.matches("([1-9]|10)")
                : "2".equals(type) && config.tasks.stream().anyMatch(task -> task.taskNo.equals(no));
        if (!known) {
            return error(BAD_REQUEST, "no such red envelope or task");
        }
        credit(user, config.adBonusMoney, "1".equals(type) ? "红包翻倍" : "任务奖励翻倍");
        return ok("ok");
    }

    private double credit(User user, double amount, String what) {
        user.money = Math.round((user.money + amount) * 100) / 100.0;
        bulletLines.add("用户" + user.uuid + what + "，获得" + amount + "元");
        if (bulletLines.size() > BULLET_LINES) {
            bulletLines.remove(0);
        }
        return amount;
    }

    /**
     * A day after the last one adds a login day; a gap starts the count again.
     */
    private static void countLoginDay(User user) {
        LocalDate today = LocalDate.now();
        if (today.equals(user.lastDay)) {
            return;
        }
        user.loginDays = today.minusDays(1).equals(user.lastDay) ? user.loginDays + 1 : 1;
        user.todayCorrect = 0;
        user.lastDay = today;
    }

    private User userById(String userId) {
        for (User user : usersByToken.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static long secondsUntil(long time) {
        return Math.max(0, (time - System.currentTimeMillis() + 999) / 1000);
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", SUCCESS);
        response.put("msg", "success");
        response.put("result", result);
        return response;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        return response;
    }
}
