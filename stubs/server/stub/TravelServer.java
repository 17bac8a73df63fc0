// Stand-in for the app's server (travel-app.example and cardsite.example), for tests and the start command.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class TravelServer implements HttpHandler {
    public static long miningMillis = Long.getLong("stub.miningMillis", 4L * 60 * 60 * 1000);
    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static TravelServer running;

    static class User {
        final String mobile;
        String token;
        boolean inkIsOpen, cardClaimed;
        double myInk;
        long miningStart;
        int invitations;
        final List<Map<String, Object>> inkRecords = new ArrayList<>();
        User(String mobile) { this.mobile = mobile; }
    }

    static class Session {
        final String id;
        String captcha;
        User user;
        Session(String id) { this.id = id; }
    }

    static class Reply {
        int status;
        String type, cookie;
        byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    private String lastCaptcha;
    private long inkIds;

    private TravelServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        InputStream in = TravelServer.class.getResourceAsStream("/stub/data.json");
        if (in == null) throw new IllegalStateException("/stub/data.json is not on the classpath");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public static synchronized TravelServer start() {
        if (running != null) return running;
        try {
            TravelServer t = new TravelServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            http.createContext("/", t);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread th = new Thread(r, "travel-stub");
                th.setDaemon(true);
                return th;
            }));
            http.start();
            running = t;
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void reset() {
        users.clear();
        sessions.clear();
        inbox.clear();
        lastCaptcha = null;
    }

    public synchronized String sms(String phone) { return inbox.get(phone); }

    public synchronized String captcha() { return lastCaptcha; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            r = route(path, params(ex), cookie(ex.getRequestHeaders()));
        } catch (Throwable e) {
            e.printStackTrace();
            r = fail(500, "服务器错误");
            r.status = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + r.cookie + "; Path=/");
            ex.sendResponseHeaders(r.status, r.body.length);
            ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    private synchronized Reply route(String path, Map<String, String> p, String sid) throws Exception {
        Session s = sid == null ? null : sessions.get(sid);
        User u = s == null ? null : s.user;
        if (path.startsWith("/app/user/") && u == null) return fail(401, "请先登录");
        switch (path) {
            case "/verifyImg": {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
                lastCaptcha = code.toString();
                Reply r = new Reply(200, "image/png", captchaPng(lastCaptcha));
                session(r, s).captcha = lastCaptcha;
                return r;
            }
            case "/verify_code_img": {
                if (!signed(p)) return fail(1, "签名错误");
                String expected = s == null ? null : s.captcha;
                if (s != null) s.captcha = null;
                String given = p.get("verifyCode");
                if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim())) return fail(1, "图片验证码错误");
                String code = String.format("%06d", random.nextInt(1000000));
                inbox.put(p.get("phone"), code);
                System.out.println("SMS to " + p.get("phone") + ": " + code);
                return ok(null);
            }
            case "/app_user_login": {
                if (!signed(p)) return fail(1, "签名错误");
                String phone = p.get("phone"), code = inbox.get(phone);
                if (code == null || !code.equals(p.get("code"))) return fail(1, "短信验证码错误");
                User user = users.get(phone);
                if (user == null) users.put(phone, user = new User(phone));
                user.token = "true".equals(p.get("isAutoLogin")) ? randomHex() : null;
                return login(s, user);
            }
            case "/check_token": {
                if (!signed(p)) return fail(1, "签名错误");
                User user = users.get(p.get("phone"));
                if (user == null || user.token == null || !user.token.equals(p.get("token"))) return fail(1, "登录已失效");
                return login(s, user);
            }
            case "/app_carousel_list": return ok(map("carousels", data.get("carousels")));
            case "/app/scenic_spot_list": {
                List<JsonElement> out = new ArrayList<>();
                String kw = param(p, "keyword");
                for (JsonElement e : data.getAsJsonArray("spots")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!matches(p, o, "province") || !matches(p, o, "city") || !matches(p, o, "type")) continue;
                    if (kw != null && !(text(o, "name").contains(kw) || text(o, "province").contains(kw)
                            || text(o, "city").contains(kw) || text(o, "type").contains(kw))) continue;
                    out.add(o);
                }
                return ok(out);
            }
            case "/app/scenic_spot_prov_city": {
                Map<String, Set<String>> provinces = new LinkedHashMap<>();
                for (JsonElement e : data.getAsJsonArray("spots")) {
                    JsonObject o = e.getAsJsonObject();
                    provinces.computeIfAbsent(text(o, "province"), k -> new LinkedHashSet<>()).add(text(o, "city"));
                }
                List<Object> out = new ArrayList<>();
                for (Map.Entry<String, Set<String>> e : provinces.entrySet()) out.add(map("pro", e.getKey(), "city", e.getValue()));
                return ok(out);
            }
            case "/app/scenic_spot_type": {
                List<Object> out = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("types")) out.add(map("name", e.getAsString()));
                return ok(out);
            }
            case "/app/grade_item": return ok(data.get("gradeItems"));
            case "/app/user/scenic_spot_detail": {
                JsonObject spot = spot(p.get("id"));
                return spot == null ? fail(1, "景点不存在") : ok(spot);
            }
            case "/app/user/get_user_info": return ok(map("user", map("mobile", u.mobile, "inkIsOpen", u.inkIsOpen)));
            case "/app/user/change_ink_status":
                u.inkIsOpen = "true".equalsIgnoreCase(p.get("status"));
                return ok(map());
            case "/app/user/get_my_ink":
                if (u.inkIsOpen && u.inkRecords.size() < 10) {
                    double gain = Math.round((0.01 + random.nextDouble() * 0.99) * 10000) / 10000.0;
                    u.inkRecords.add(map("id", String.valueOf(++inkIds), "gainNum", gain));
                }
                return ok(map("myInk", u.myInk, "inkRecords", u.inkRecords));
            case "/app/user/gain_ink":
                for (Iterator<Map<String, Object>> it = u.inkRecords.iterator(); it.hasNext(); ) {
                    Map<String, Object> rec = it.next();
                    if (rec.get("id").equals(p.get("inkId"))) {
                        it.remove();
                        u.myInk = round4(u.myInk + (Double) rec.get("gainNum"));
                        return ok(null);
                    }
                }
                return fail(1, "墨晶不存在");
            case "/app/user/isCanReceive": {
                long elapsed = System.currentTimeMillis() - u.miningStart;
                if (u.miningStart == 0) return ok(map("type", 0, "sign_transparency", "0", "remainingtime", 0L));
                if (elapsed < miningMillis) return ok(map("type", 0, "sign_transparency",
                        String.valueOf(0.9 * elapsed / miningMillis), "remainingtime", miningMillis - elapsed));
                return ok(map("type", 1, "sign_transparency", "0.9", "remainingtime", 0L));
            }
            case "/app/user/signin":
                if (u.miningStart == 0) {
                    u.miningStart = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - u.miningStart >= miningMillis) {
                    u.myInk = round4(u.myInk + 1.0);
                    u.miningStart = 0;
                    return ok(map("type", 3));
                }
                return ok(map("type", 2));
            case "/app/user/is_get_card":
                return ok(map("user", map("mobile", u.mobile), "count", u.invitations, "gainStatus", gainStatus(u)));
            case "/app/user/gain_invite_card":
                if (gainStatus(u) == 2) return fail(1, "邀请卡已领取");
                if (gainStatus(u) != 3) return fail(1, "邀请人数不足");
                u.cardClaimed = true;
                return ok(null);
            case "/app/user/app_invite_link":
                return ok(map("link", "http://travel-app.example/invite?from=" + u.mobile));
            case "/invite": {
                User inviter = users.get(p.get("from"));
                if (inviter != null) inviter.invitations++;
                return html(inviter != null ? "<h1>邀请已记录</h1><p>欢迎加入，快去下载应用吧！</p>" : "<h1>邀请人不存在</h1>");
            }
            case "/map.html": {
                StringBuilder b = new StringBuilder("<h1>景点地图</h1><ul>");
                for (JsonElement e : data.getAsJsonArray("spots")) {
                    JsonObject o = e.getAsJsonObject();
                    b.append("<li><a href=\"javascript:control.address('").append(o.get("id").getAsInt()).append("')\">")
                            .append(escape(text(o, "name"))).append("</a></li>");
                }
                return html(b.append("</ul>").toString());
            }
            default:
                if (path.startsWith("/upload/") || path.endsWith(".png")) return new Reply(200, "image/png", picturePng(path));
                return new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Session session(Reply r, Session s) {
        if (s == null) sessions.put((s = new Session(randomHex())).id, s);
        r.cookie = s.id;
        return s;
    }

    private Reply login(Session s, User user) {
        Reply r = ok(map("phone", user.mobile, "token", user.token));
        session(r, s).user = user;
        return r;
    }

    private static int gainStatus(User u) { return u.cardClaimed ? 2 : u.invitations >= 5 ? 3 : 1; }

    private JsonObject spot(String id) {
        for (JsonElement e : data.getAsJsonArray("spots"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id == null ? null : id.trim())) return e.getAsJsonObject();
        return null;
    }

    private static boolean matches(Map<String, String> p, JsonObject o, String field) {
        String v = param(p, field);
        return v == null || v.equals(text(o, field));
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String text(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsString() : ""; }

    private static boolean signed(Map<String, String> p) throws Exception {
        String time = p.get("timeStr"), phone = p.get("phone"), sign = p.get("specialStr");
        if (time == null || phone == null || sign == null) return false;
        return hex(MessageDigest.getInstance("SHA-1").digest((time + phone + SECRET).getBytes(StandardCharsets.UTF_8))).equals(sign);
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static double round4(double v) { return Math.round(v * 10000) / 10000.0; }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Reply ok(Object d) { return json(map("code", 0, "message", "ok", "data", d)); }

    private Reply fail(int code, String message) { return json(map("code", code, "message", message, "data", null)); }

    private Reply json(Object o) { return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8)); }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>travel</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private byte[] captchaPng(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(150 + random.nextInt(90), 150 + random.nextInt(90), 150 + random.nextInt(90)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 29 + random.nextInt(5) - 2);
        }
        g.dispose();
        return png(img);
    }

    /** A picture's stand-in: one colour that follows from the path, so that pictures look different. */
    private static byte[] picturePng(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() * 0x9E3779B9 >>> 8) / (float) (1 << 24), 0.5f, 0.85f));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String cookie(Headers h) {
        List<String> values = h.get("Cookie");
        if (values == null) return null;
        for (String v : values)
            for (String part : v.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SID")) return kv[1];
            }
        return null;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) parse(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}
