// Stand-in for the app's backend (<base>/*.action) and its test hosts: a small working server on loopback for tests and the start command.
package com.dalvetix.accurate.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The backend the app talks to through ApiManager, kept in memory: each POST {@code /cloud/<action>} carries the
 * JSON of a request bean, signed as SignUtils signs it, and gets {@code {"ret_code","ret_msg","ret"}} back. A
 * protocol fault (bad sign, missing data) is {@code ret_code "1"}; a refused business request is {@code ret.status != 0}.
 * Lists come from backend-data.json with {self} = this server. Besides the API it serves the test hosts:
 * {@code .../download} (GET/POST, a body that keeps coming), {@code .../upload} (reads a chunked body at the same pace), TCP connects
 * on its port, {@code /page/*.html}, {@code /img/*.png}, {@code /files/*?size=N}, {@code /video/*}, and for tests
 * {@code GET /records/<action>} (what was uploaded) and {@code GET /sms/<phone>} (the last code "texted" to a phone).
 * It also stands in for WeChat's sign-in service ({@code /sns/oauth2/access_token}, {@code /sns/userinfo}), which no
 * machine here reaches.
 */
public class BackendServer {

    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** How long a /download body keeps coming unless the client closes first. */
    static final long STREAM_MILLIS = 60_000L;
    static final long SMS_VALID_MILLIS = 5 * 60_000L;

    /** One endpoint: gets the request JSON and the caller's address, returns what goes under "ret". */
    public interface Action {
        JsonElement handle(JsonObject req, String clientIp) throws Refused;
    }

    /** A protocol fault: answered with ret_code "1" and the message as ret_msg. */
    public static class Refused extends Exception {
        public Refused(String msg) {
            super(msg);
        }
    }

    static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** phone -> {sms_type, code, token, expiry} of the last code sent. */
    static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    static final Map<String, List<JsonElement>> RECORDS = new ConcurrentHashMap<>();
    static final Map<String, Integer> BEATS = new ConcurrentHashMap<>();
    /** WeChat access token -> the openid it was issued for. */
    static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject data;
    static String self;

    static {
        on("base/heartbeat.action", (req, ip) -> {
            int n = BEATS.merge(str(req, "c_imei"), 1, Integer::sum);
            return obj("beats", n, "server_time", System.currentTimeMillis());
        });
        on("ipInfo.action", (req, ip) -> ipInfo(ip));
        on("test/broadbandAccessResource.action", (req, ip) -> obj("datas", servers()));
        for (String list : new String[]{"pingResource", "webBrowseResource", "webVideoResource", "webDownLoadResource"}) {
            on("test/" + list + ".action", (req, ip) -> obj("datas", data.get(list)));
        }
        on("speedRecord/speedRecordList.action", (req, ip) -> obj("data", withIp(data.getAsJsonArray("speedRecords"), "speedRecordDataList")));
        on("test/checkAndDownTestPackage.action", (req, ip) -> packages(req));
        on("basicdata/district/list.action", (req, ip) -> {
            JsonArray out = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("regions")) {
                if (str(r, "levelType").equals(str(req, "levelType")) && str(r, "parentId").equals(str(req, "parentId"))) {
                    out.add(r);
                }
            }
            return out;
        });
        on("base/sms.action", (req, ip) -> sms(str(req, "phone"), req.has("sms_type") ? req.get("sms_type").getAsInt() : 0));
        on("base/register.action", (req, ip) -> {
            String phone = str(req, "username");
            if (ACCOUNTS.containsKey(phone)) {
                return status(2, "该手机号已注册");
            }
            if (!smsMatches(phone, 1, str(req, "code"), null)) {
                return status(1, "验证码错误");
            }
            if (!str(req, "password").matches("[0-9A-F]{32}")) {
                return status(2, "密码格式不正确");
            }
            JsonObject account = new JsonObject();
            for (String k : new String[]{"password", "province", "city", "district", "invitation_code"}) {
                account.addProperty(k, str(req, k));
            }
            ACCOUNTS.put(phone, account);
            SMS.remove(phone);
            return status(0, "注册成功");
        });
        on("base/forgetpsd.action", (req, ip) -> {
            String phone = str(req, "username");
            JsonObject account = ACCOUNTS.get(phone);
            if (account == null) {
                return status(1, "账号不存在");
            }
            if (!smsMatches(phone, 2, str(req, "code"), str(req, "token"))) {
                return status(2, "验证码错误");
            }
            if (!str(req, "password").matches("[0-9A-F]{32}")) {
                return status(2, "密码格式不正确");
            }
            account.addProperty("password", str(req, "password"));
            SMS.remove(phone);
            return status(0, "密码已重置");
        });
        on("base/login.action", (req, ip) -> {
            JsonObject account = ACCOUNTS.get(str(req, "username"));
            if (account == null) {
                return status(1, "账号不存在");
            }
            return str(account, "password").equals(str(req, "password")) ? status(0, "登录成功") : status(2, "密码错误");
        });
        on("base/modpsd.action", (req, ip) -> {
            JsonObject account = ACCOUNTS.get(str(req, "username"));
            if (account == null || !str(account, "password").equals(str(req, "password"))) {
                return status(1, "原密码错误");
            }
            if (!str(req, "new_password").matches("[0-9A-F]{32}")) {
                return status(2, "密码格式不正确");
            }
            account.addProperty("password", str(req, "new_password"));
            return status(0, "密码修改成功");
        });
        on("base/feedback.action", (req, ip) -> {
            if (str(req, "content").trim().isEmpty()) {
                return status(1, "反馈内容为空");
            }
            RECORDS.computeIfAbsent("base/feedback.action", k -> new CopyOnWriteArrayList<>()).add(req);
            return status(0, "提交成功");
        });
        on("base/update.action", (req, ip) -> update(str(req, "c_version")));
        for (String up : new String[]{"uploadBroadbandAccessResource", "uploadWebBrowseResource", "uploadWebVideoResource",
                "uploadWebDownLoadResource", "uploadPingResource"}) {
            on("test/" + up + ".action", (req, ip) -> store("test/" + up + ".action", req));
        }
    }

    /** Adds or replaces an endpoint (path below the base URL, e.g. "base/login.action"); returns the one it replaced. */
    public static Action on(String action, Action handler) {
        return ACTIONS.put(action, handler);
    }

    /**
     * Starts the server once per JVM on a free loopback port, points {@code accurate.api.base} and {@code accurate.wx.base}
     * at it and returns the port.
     */
    public static int start() {
        synchronized (System.getProperties()) {
            String running = System.getProperty("accurate.backend.port");
            if (running != null) {
                return Integer.parseInt(running);
            }
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                int port = server.getAddress().getPort();
                self = "127.0.0.1:" + port;
                int dead;
                try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    dead = closed.getLocalPort();
                }
                data = JsonParser.parseString(readData().replace("{self}", self).replace("{selfname}", "localhost:" + port).replace("{dead}", "127.0.0.1:" + dead)).getAsJsonObject();
                server.createContext("/", BackendServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                System.setProperty("accurate.backend.port", String.valueOf(port));
                System.setProperty("accurate.api.base", "http://" + self + "/cloud/");
                System.setProperty("accurate.wx.base", "http://" + self + "/");
                return port;
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
    }

    /** The rows uploaded so far to an upload action, oldest first (read over HTTP, so any class loader sees them). */
    public static List<JsonObject> uploads(String action) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(get("/records/" + action)).getAsJsonArray()) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The last verification code texted to a phone, or null. */
    public static String smsCode(String phone) throws IOException {
        String code = get("/sms/" + phone);
        return code.isEmpty() ? null : code;
    }

    private static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + start() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static String readData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        if (in == null) {
            String path = System.getProperty("accurate.backend.data", "stubs/com/dalvetix/accurate/backend/backend-data.json");
            in = new FileInputStream(new File(path).isAbsolute() ? new File(path) : new File(System.getProperty("user.dir"), path));
        }
        try (InputStream data = in) {
            return new String(readAll(data), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/cloud/")) {
                api(ex, path.substring("/cloud/".length()));
            } else if (path.endsWith("/download")) {
                download(ex);
            } else if (path.endsWith("/upload")) {
                upload(ex);
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=UTF-8", page(name).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(name));
            } else if (path.startsWith("/files/") || path.startsWith("/video/")) {
                file(ex, name, path.startsWith("/video/") ? "video/mp4"
                        : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
            } else if (path.startsWith("/records/")) {
                List<JsonElement> rows = RECORDS.get(path.substring("/records/".length()));
                JsonArray out = new JsonArray();
                if (rows != null) {
                    rows.forEach(out::add);
                }
                send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json; charset=UTF-8", weChat(path, ex.getRequestURI().getQuery()).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sms/")) {
                String[] sms = SMS.get(name);
                send(ex, 200, "text/plain", (sms == null ? "" : sms[1]).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String action) throws IOException {
        Action handler = ACTIONS.get(action);
        if (handler == null || !"POST".equals(ex.getRequestMethod())) {
            send(ex, handler == null ? 404 : 405, "text/plain", action.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject rsp = new JsonObject();
        try {
            JsonElement body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (!body.isJsonObject()) {
                throw new Refused("请求格式错误");
            }
            checkSign(body.getAsJsonObject());
            JsonElement ret = handler.handle(body.getAsJsonObject(), ex.getRemoteAddress().getAddress().getHostAddress());
            rsp.addProperty("ret_code", "0");
            rsp.addProperty("ret_msg", "成功");
            rsp.add("ret", ret);
        } catch (Refused | RuntimeException e) {
            rsp.addProperty("ret_code", "1");
            rsp.addProperty("ret_msg", e instanceof Refused ? e.getMessage() : "请求格式错误: " + e);
        }
        send(ex, 200, "application/json; charset=UTF-8", rsp.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** SignUtils' scheme: the primitive fields but sign, sorted by name, as k=v&...&key=KEY, MD5, upper case. */
    static void checkSign(JsonObject req) throws Refused {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue().isJsonPrimitive()) {
                fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("key=").append(SIGN_KEY);
        if (!md5(sb.toString()).equals(str(req, "sign"))) {
            throw new Refused("签名错误");
        }
    }

    private static void download(HttpExchange ex) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        RANDOM.nextBytes(chunk);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long end = System.currentTimeMillis() + STREAM_MILLIS;
        try {
            while (System.currentTimeMillis() < end) {
                out.write(chunk);
                out.flush();
                Thread.sleep(2); // about 32 MB/s per connection
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void upload(HttpExchange ex) throws IOException {
        long start = System.currentTimeMillis();
        long total = 0;
        byte[] buf = new byte[64 * 1024];
        InputStream in = ex.getRequestBody();
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                total += n;
                long ahead = total / 32_000 - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    Thread.sleep(ahead); // read at about 32 MB/s per connection, as /download sends
                }
            }
        } catch (IOException e) {
            // a body cut short still counts for what arrived
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String msg = "received " + total + " bytes in " + (System.currentTimeMillis() - start) + " ms";
        send(ex, 200, "text/plain", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String name) {
        String title = name.replace(".html", "");
        for (JsonElement c : data.getAsJsonArray("webBrowseResource")) {
            for (JsonElement r : c.getAsJsonObject().getAsJsonArray("resources")) {
                if (str(r, "s_url").endsWith("/page/" + name)) {
                    title = str(r, "s_name");
                }
            }
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (int i = 1; i <= 3; i++) {
            sb.append("<p>").append(title).append(" 第").append(i).append("段</p><img src=\"/img/")
                    .append(name.replace(".html", "")).append('-').append(i).append(".png\" width=\"160\" height=\"90\">");
        }
        return sb.append("</body></html>").toString();
    }

    /** A solid image whose colour follows the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * WeChat's sign-in service, a plain stand-in: {@code /sns/oauth2/access_token?code=C} issues a token and an openid that
     * follows from C ({@code errcode} for an empty code); {@code /sns/userinfo?access_token=T&openid=O} gives the profile of
     * a token it issued.
     */
    private static JsonObject weChat(String path, String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String code = params.getOrDefault("code", "");
        // The real WeChat token endpoint also requires appid, secret and grant_type and refuses a
        // code that was already used; this stub reads only code, ignores every other parameter,
        // and accepts the same code any number of times, issuing a fresh token with the same
        // openid each time.
        if (path.equals("/sns/oauth2/access_token") && !code.isEmpty()) {
            String token = md5(code + RANDOM.nextLong());
            String openid = "o" + md5("openid:" + code).substring(0, 27);
            // Tokens are never removed from WX_TOKENS here, so unlike WeChat's, whose access
            // tokens lapse after the stated expires_in, a token issued by this stub stays valid
            // for the life of the JVM.
            WX_TOKENS.put(token, openid);
            // WeChat's real reply also carries a refresh_token, which this stub leaves out.
            return obj("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
        }
        String openid = WX_TOKENS.get(params.getOrDefault("access_token", ""));
        if (path.equals("/sns/userinfo") && openid != null && openid.equals(params.get("openid"))) {
            // WeChat's real userinfo reply also gives fields such as sex, province, city, country
            // and headimgurl; this stub returns only openid and a nickname built from the last
            // four characters of the openid.
            return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4));
        }
        return path.equals("/sns/userinfo") ? obj("errcode", 40001, "errmsg", "invalid credential")
                : obj("errcode", 40029, "errmsg", "invalid code");
    }

    /** size bytes (query size=N, default 1 MiB) that follow from the name, with Content-Length. */
    private static void file(HttpExchange ex, String name, String type) throws IOException {
        String query = ex.getRequestURI().getQuery();
        long size = query != null && query.matches("size=\\d+") ? Long.parseLong(query.substring(5)) : 1 << 20;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, size);
        Random bytes = new Random(name.hashCode());
        byte[] buf = new byte[64 * 1024];
        OutputStream out = ex.getResponseBody();
        for (long left = size; left > 0; left -= buf.length) {
            bytes.nextBytes(buf);
            out.write(buf, 0, (int) Math.min(buf.length, left));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- endpoints ----

    static JsonObject ipInfo(String ip) {
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("ipTable")) {
            if (ip.startsWith(str(e, "prefix")) && (best == null || str(e, "prefix").length() > str(best, "prefix").length())) {
                best = e.getAsJsonObject();
            }
        }
        String[] place = place(str(best, "county"));
        return obj("c_ip", ip, "c_operator", best.get("operator").getAsInt(), "c_provice", place[0], "c_city", place[1], "c_county", place[2]);
    }

    /** Province, city and county names of a county id, from the region tree. */
    static String[] place(String countyId) {
        String[] names = new String[3];
        String id = countyId;
        for (int level = 2; level >= 0; level--) {
            JsonObject region = region(id);
            names[level] = str(region, "shortName");
            id = str(region, "parentId");
        }
        return names;
    }

    static JsonObject region(String id) {
        for (JsonElement r : data.getAsJsonArray("regions")) {
            if (str(r, "id").equals(id)) {
                return r.getAsJsonObject();
            }
        }
        throw new IllegalStateException("region " + id + " is not in backend-data.json");
    }

    /** The speed servers grouped by province, each serving {s_url}/download and {s_url}/upload. */
    static JsonArray servers() {
        Map<String, JsonArray> byProvince = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            String[] place = place(str(s, "county"));
            byProvince.computeIfAbsent(place[0], k -> new JsonArray()).add(obj("s_id", s.get("s_id").getAsLong(),
                    "s_name", str(s, "s_name"), "s_url", "http://" + self + "/speed/" + s.get("s_id").getAsLong(),
                    "s_ip", "127.0.0.1", "s_logo", str(s, "s_logo"), "s_operator", str(s, "operator"),
                    "s_province", place[0], "s_city", place[1], "s_county", place[2]));
        }
        JsonArray out = new JsonArray();
        byProvince.forEach((province, resources) -> out.add(obj("province", province, "resources", resources)));
        return out;
    }

    /** A copy of groups whose items (under key) get s_ip = this server. */
    static JsonArray withIp(JsonArray groups, String key) {
        JsonArray out = groups.deepCopy();
        for (JsonElement g : out) {
            for (JsonElement item : g.getAsJsonObject().getAsJsonArray(key)) {
                item.getAsJsonObject().addProperty("s_ip", "127.0.0.1");
            }
        }
        return out;
    }

    /** The packages the client does not hold yet (p_ids); status 1 when there is none. */
    static JsonObject packages(JsonObject req) {
        List<String> held = new ArrayList<>();
        if (req.has("p_ids")) {
            req.getAsJsonArray("p_ids").forEach(id -> held.add(id.getAsString()));
        }
        JsonArray out = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("packages")) {
            if (!held.contains(str(p, "id"))) {
                JsonObject pack = p.getAsJsonObject().deepCopy();
                pack.getAsJsonArray("tasks").forEach(t -> t.getAsJsonObject().addProperty("s_ip", "127.0.0.1"));
                out.add(obj("pack", pack));
            }
        }
        return obj("status", out.size() == 0 ? 1 : 0, "tasks_data", out);
    }

    static JsonObject sms(String phone, int type) {
        if (!phone.matches("1\\d{10}") || (type != 1 && type != 2)) {
            return status(1, "手机号格式不正确");
        }
        if (type == 1 && ACCOUNTS.containsKey(phone)) {
            return status(1, "该手机号已注册");
        }
        if (type == 2 && !ACCOUNTS.containsKey(phone)) {
            return status(1, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String token = Long.toHexString(RANDOM.nextLong());
        SMS.put(phone, new String[]{String.valueOf(type), code, token, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS)});
        JsonObject ret = status(0, "验证码已发送");
        ret.addProperty("token", token);
        return ret;
    }

    /** Whether code (and token, when given) is the live code last sent to phone for this purpose. */
    static boolean smsMatches(String phone, int type, String code, String token) {
        String[] sms = SMS.get(phone);
        return sms != null && sms[0].equals(String.valueOf(type)) && sms[1].equals(code)
                && (token == null || sms[2].equals(token)) && System.currentTimeMillis() < Long.parseLong(sms[3]);
    }

    /** 0 forced (below min), 1 optional (below latest), 2 up to date. */
    static JsonObject update(String clientVersion) {
        JsonObject v = data.getAsJsonObject("version");
        String latest = str(v, "latest");
        int status = compare(clientVersion, str(v, "min")) < 0 ? 0 : compare(clientVersion, latest) < 0 ? 1 : 2;
        JsonObject ret = status(status, status == 2 ? "已是最新版本 " + clientVersion : "新版本 " + latest + "：" + str(v, "notes"));
        ret.addProperty("down_url", "http://" + self + "/files/accurate-" + latest + ".apk?size=" + (4 << 20));
        return ret;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** Keeps the rows of an upload (its "data" or "datas" list). */
    static JsonObject store(String action, JsonObject req) throws Refused {
        JsonElement rows = req.has("data") ? req.get("data") : req.get("datas");
        if (rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) {
            throw new Refused("没有上传数据");
        }
        List<JsonElement> kept = RECORDS.computeIfAbsent(action, k -> new CopyOnWriteArrayList<>());
        rows.getAsJsonArray().forEach(kept::add);
        return obj("saved", rows.getAsJsonArray().size(), "total", kept.size());
    }

    // ---- helpers ----

    static JsonObject status(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
