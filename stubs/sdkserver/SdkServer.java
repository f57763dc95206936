// Stand-in for the SDK's platform server (init, user grant, access token, anti query, real-name
// page and submit, log report): a loopback HTTP server on a free port that computes each answer
// from the request and the users data file beside this class (users.json). Tests and the example
// start it in their own process and point GlobalManager's hosts at url().
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public static final String DATA_FILE = "stubs/sdkserver/users.json";

    private final HttpServer server;
    private final JSONObject data;
    /** Age of each user verified through the real-name page. */
    private final Map<String, Integer> verified = new ConcurrentHashMap<>();
    /** Each request as "path params", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public SdkServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + " " + (query != null ? query : body));
        String type = "application/json; charset=utf-8";
        String answer;
        try {
            if (path.equals("kuaibao/android/devsdk.php")) {
                answer = accessToken(new JSONObject(body)).toString();
            } else if (path.equals("realname/h5")) {
                type = "text/html; charset=utf-8";
                answer = realNamePage(form(query));
            } else {
                Map<String, String> form = form(body);
                String[] kbu = kbu(exchange.getRequestHeaders().getFirst("KBU"));
                switch (path) {
                    case "game/init": answer = init(form).toString(); break;
                    case "user/grant": answer = grant(form, kbu).toString(); break;
                    case "anti/query": answer = anti(form, kbu).toString(); break;
                    case "realname/submit": answer = realNameSubmit(form).toString(); break;
                    case "log/report": answer = result(1000, "").toString(); break;
                    default: send(exchange, 404, type, "not found"); return;
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, type, String.valueOf(e.getMessage()));
            return;
        }
        send(exchange, 200, type, answer);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** uid, type and token from the KBU header, or null. */
    private static String[] kbu(String header) {
        if (header == null) {
            return null;
        }
        String[] parts = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8).split("\\|", -1);
        return parts.length == 3 ? parts : null;
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The user whose token matches, or null. */
    private JSONObject user(String uid, String token) throws JSONException {
        JSONObject user = data.getJSONObject("users").optJSONObject(uid);
        return user != null && user.getString("token").equals(token) ? user : null;
    }

    private JSONObject init(Map<String, String> form) throws JSONException {
        JSONObject game = data.getJSONObject("games").optJSONObject(String.valueOf(form.get("gameId")));
        if (game == null) {
            return result(1102, "游戏未授权").put("data", new JSONObject());
        }
        return result(1000, "").put("data", new JSONObject()
                .put("name", game.getString("name")).put("icon", game.getString("icon")));
    }

    private JSONObject grant(Map<String, String> form, String[] kbu) throws JSONException {
        String gameId = form.get("gameId");
        JSONObject game = data.getJSONObject("games").optJSONObject(String.valueOf(gameId));
        if (kbu == null || game == null || !md5(gameId + kbu[0] + "user/grant" + form.get("time")
                + data.getString("signKey")).equals(form.get("sign"))) {
            return result(1001, "签名校验失败");
        }
        JSONObject user = data.getJSONObject("users").optJSONObject(kbu[0]);
        if (user == null) {
            return result(1003, "用户不存在");
        }
        if (user.optBoolean("reset")) {
            return result(2003, "账号信息已变更，请重新登录");
        }
        if (!user.getString("token").equals(kbu[2])) {
            return result(2002, "").put("data", new JSONObject().put("content", "账号已在其他设备登录"));
        }
        return result(1000, "").put("data", new JSONObject().put("fcm", game.getInt("fcm")));
    }

    private JSONObject accessToken(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        if (user(uid, request.optString("user_token")) == null) {
            return result(101, "token 无效");
        }
        return result(100, "").put("result", new JSONObject().put("access_token",
                md5(uid + request.optString("user_token") + request.optString("app_id"))));
    }

    /**
     * Adult: play. No id card: ban with real-name and exit buttons. Minor: heartbeat; within
     * localWarn seconds of the limit a local countdown to the warning; within remoteWarn the warning
     * itself; past the limit a ban that counts down banSeconds.
     */
    private JSONObject anti(Map<String, String> form, String[] kbu) throws JSONException {
        JSONObject user = kbu != null ? user(kbu[0], kbu[2]) : null;
        if (user == null) {
            return result(1001, "用户校验失败");
        }
        JSONObject rules = data.getJSONObject("anti");
        boolean idcard = verified.containsKey(kbu[0]) || user.optInt("idcard") == 1;
        int age = verified.containsKey(kbu[0]) ? verified.get(kbu[0]) : user.optInt("age");
        JSONObject answer = new JSONObject().put("antiToken", md5(kbu[0] + System.nanoTime()))
                .put("idcard", idcard ? 1 : 0).put("heart", rules.getInt("heart"));
        JSONArray pops = new JSONArray();
        answer.put("pops", pops);
        if (!idcard) {
            pops.put(pop(1, "根据国家相关规定，游戏用户需使用有效身份证件进行实名认证", "", 0)
                    .put("buttons", buttons("退出游戏", "exit_game", "去实名认证", "wssfxx"))
                    .put("switchAccount", new JSONObject().put("show", true).put("text", "切换账号")));
            return result(1000, "").put("data", answer.put("status", 5));
        }
        if (age >= 18) {
            return result(1000, "").put("data", answer.put("status", 1));
        }
        int left = rules.getInt("limit") - user.optInt("played") - Integer.parseInt(form.get("seconds"));
        int remoteWarn = rules.getInt("remoteWarn");
        if (left <= 0) {
            pops.put(pop(1, "今日游戏时间已用完，%before_start%后可再次进入", "%min%分%sec%秒",
                    rules.getInt("banSeconds")).put("buttons", buttons("退出游戏", "exit_game")));
            return result(1000, "").put("data", answer.put("status", 5));
        }
        if (left <= remoteWarn) {
            warning(pops, left);
            return result(1000, "").put("data", answer.put("status", 4));
        }
        if (left <= rules.getInt("localWarn")) {
            JSONArray heartPops = new JSONArray();
            warning(heartPops, remoteWarn);
            return result(1000, "").put("data", answer.put("status", 3)
                    .put("countdown", left - remoteWarn).put("heartPops", heartPops));
        }
        return result(1000, "").put("data", answer.put("status", 2));
    }

    private void warning(JSONArray pops, int left) throws JSONException {
        pops.put(pop(1, "今日剩余游戏时间 %before_start%", "%min%分%sec%秒", left)
                .put("buttons", buttons("我知道了", "exit_popup")));
        pops.put(pop(2, "剩余游戏时间不足" + (left + 59) / 60 + "分钟", "", left)
                .put("detailLink", new JSONObject().put("name", "详情").put("url", url() + "anti/rule")));
    }

    private static JSONObject pop(int type, String tipText, String durationText, int leftSeconds)
            throws JSONException {
        return new JSONObject().put("type", type).put("publicPolicy", "未成年人防沉迷规定")
                .put("tipText", tipText).put("durationText", durationText).put("leftSeconds", leftSeconds);
    }

    private static JSONArray buttons(String... nameAndFunc) throws JSONException {
        JSONArray buttons = new JSONArray();
        for (int i = 0; i < nameAndFunc.length; i += 2) {
            buttons.put(new JSONObject().put("name", nameAndFunc[i]).put("func", nameAndFunc[i + 1]));
        }
        return buttons;
    }

    private String realNamePage(Map<String, String> query) {
        String hidden = "";
        for (String key : new String[] {"uid", "token", "gameId"}) {
            hidden += "<input type=\"hidden\" name=\"" + key + "\" value=\"" + query.get(key) + "\">";
        }
        return "<html><body><form id=\"f\">" + hidden
                + "<input name=\"name\" placeholder=\"姓名\"><input name=\"idcard\" placeholder=\"身份证号\">"
                + "<button type=\"submit\">提交</button></form><script>"
                + "document.getElementById('f').onsubmit = function (e) { e.preventDefault();"
                + " fetch('submit', {method: 'POST', body: new URLSearchParams(new FormData(this))})"
                + ".then(function (r) { return r.json(); }).then(function (j) {"
                + " if (j.code == 1000) { hykbJs.onRealNameCallback(j.code, j.msg); } else { alert(j.msg); } }); };"
                + "</script></body></html>";
    }

    /** A known user with an 18-character id card becomes verified, aged from the card's birth year. */
    private JSONObject realNameSubmit(Map<String, String> form) throws JSONException {
        String idcard = String.valueOf(form.get("idcard"));
        if (user(form.get("uid"), form.get("token")) == null || !idcard.matches("\\d{17}[\\dXx]")
                || String.valueOf(form.get("name")).isEmpty()) {
            return result(1001, "实名信息有误");
        }
        verified.put(form.get("uid"), LocalDate.now().getYear() - Integer.parseInt(idcard.substring(6, 10)));
        return result(1000, "认证成功");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
