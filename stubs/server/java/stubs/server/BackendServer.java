// Stand-in for the app's REST backend, which can't be had: the HTTP server (JDK com.sun.net.httpserver) answering the app's Retrofit calls on 127.0.0.1.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Routes: REST under /api/ (base_url) and at the root (the app's paths with a leading '/'), pages under /web/
 * (base_web_url), stored files under /files/. Every REST answer is {"code","msg","data","extra":{"xieyi":100}}.
 */
public class BackendServer {
    /** One endpoint; it returns the envelope's data or throws ApiError. Runs under the server's lock. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Accounts accounts = new Accounts();
    private final Community community = new Community(accounts);
    private Lives lives;
    private ContentStyles styles;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final Object lock = new Object();
    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        final BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                s.stop();
            }
        }));
        System.out.println("backend stand-in: base_url " + s.baseUrl() + "  base_web_url " + s.webUrl());
        System.out.println("STOMP (base_websocket_url): " + s.lives().stompUrl());
        System.out.println("seed accounts: " + Seed.ALICE_PHONE + " / " + Seed.BOB_PHONE + ", password " + Seed.PASSWORD);
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed data. */
    public static BackendServer start(int port) throws IOException {
        // The JDK server drops a keep-alive connection after 30 idle seconds by default; the app's OkHttp keeps
        // its pooled connections for 5 minutes and fails the next GET on a dropped one ("unexpected end of
        // stream"). Idle connections stay open as long as the client keeps them (read once per JVM).
        if (System.getProperty("sun.net.httpserver.idleInterval") == null) {
            System.setProperty("sun.net.httpserver.idleInterval", "600");
        }
        BackendServer s = new BackendServer();
        // Binding to the loopback address means only clients on this same machine can reach the
        // server, unlike a deployed backend, which listens on an address the app reaches over the
        // network.
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", ex -> s.serve(ex));
        s.accounts.host = "http://127.0.0.1:" + s.port() + "/";
        s.addRoutes();
        synchronized (s.lock) {
            Seed.seed(s.accounts, s.community);
        }
        ContentMusic.register(s.http); // the editor's music pages and tracks under web/xpk/music/
        s.lives = Lives.start(s, port == 0 ? 0 : port + 1); // lives' routes and the STOMP server (base_websocket_url) beside base_url
        ContentThemes.start(s, s.http); // the editor's theme and transition pages and packages under web/xpk/theme/, web/xpk/transition/
        s.styles = ContentStyles.register(s.http, s.accounts.host); // the editor's subtitle / special-text styles under base_web_url
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        lives.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests and runs ----

    public String baseUrl() {
        return accounts.host + "api/";
    }

    public String webUrl() {
        return accounts.host + "web/";
    }

    /** The last SMS code issued to the phone and not yet used, or null. */
    public String lastVcode(String phone) {
        synchronized (lock) {
            Accounts.Vcode v = accounts.vcodes.get(phone);
            return v == null ? null : v.code;
        }
    }

    public void setVcodeQuota(int perPhonePerDay) {
        synchronized (lock) {
            accounts.vcodeQuota = perPhonePerDay;
        }
    }

    public void setVcodeTtlMillis(long ttl) {
        synchronized (lock) {
            accounts.vcodeTtl = ttl;
        }
    }

    /** Offers the app package (stored and served here) to apps reporting an older commappversion; null version = none. */
    public void setAppUpgrade(String version, byte[] apk, boolean force, String description) {
        synchronized (lock) {
            accounts.appUpgrade = accounts.upgradeInfo(version, apk, force, description, "apk");
            if (accounts.appUpgrade != null) accounts.appUpgrade.put("platform", "android");
        }
    }

    /** Offers camera firmware for hdtype to apps reporting an older (or no) commipcversion; null version = none. */
    public void setIpcUpgrade(String hdtype, String version, byte[] pkg, boolean force, String description) {
        synchronized (lock) {
            accounts.ipcUpgrade = accounts.upgradeInfo(version, pkg, force, description, "bin");
            if (accounts.ipcUpgrade != null) accounts.ipcUpgrade.putAll(Community.map("hdtype", hdtype, "type", 2, "index", 0, "extension", "bin"));
        }
    }

    /** system/boot's answer; splashscreen may be a URL or a stored file id. */
    public void setBoot(String marquee, String splashscreen, boolean enableLogin) {
        synchronized (lock) {
            accounts.boot = Community.map("marquee", marquee, "splashscreen", splashscreen, "enablelogin", enableLogin);
        }
    }

    /** Stores bytes to be served under files/<id>; returns the id. */
    public String storeFile(String ext, byte[] data) {
        return accounts.storeFile(ext, data);
    }

    public String fileUrl(String fileId) {
        return accounts.url(fileId);
    }

    public byte[] file(String fileId) {
        return accounts.files.get(Accounts.fileId(fileId));
    }

    public List<Map<String, Object>> feedback() {
        synchronized (lock) {
            return new ArrayList<Map<String, Object>>(accounts.feedback);
        }
    }

    public String uidOf(String phone) {
        synchronized (lock) {
            Accounts.User u = accounts.byPhone(phone);
            return u == null ? null : u.uid;
        }
    }

    /** The user's current token, or null when signed out. */
    public String tokenOf(String uid) {
        synchronized (lock) {
            Accounts.User u = accounts.users.get(uid);
            return u == null ? null : u.token;
        }
    }

    /** commticket as the app computes it. */
    public static String ticket(String uid, String token, String mid, String timestamp) {
        return Accounts.hmac(token, String.format("u=%s&m=%s&t=%s", uid, mid, timestamp));
    }

    /** Adds or replaces an endpoint, e.g. route("GET", "square/live/my", handler), for the areas that come later. */
    public void route(String method, String path, Handler h) {
        routes.put(method.toUpperCase() + " " + path.replaceAll("^/+|/+$", ""), h);
    }

    public Accounts accounts() {
        return accounts;
    }

    public Community community() {
        return community;
    }

    public Object lock() {
        return lock;
    }

    public Lives lives() {
        return lives;
    }

    /** The editor's style list (tests change it through this). */
    public ContentStyles styles() {
        return styles;
    }

    // ---- endpoints ----

    private void addRoutes() {
        final Accounts a = accounts;
        final Community c = community;
        route("GET", "system/boot", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>(a.boot);
            m.put("splashscreen", a.url((String) m.get("splashscreen")));
            return m;
        });
        route("GET", "system/upgrade", r -> a.upgrade(r.header("commappversion"), r.header("commipcversion"), r.header("commhdtype")));
        route("GET", "system/cloud/sign", r -> a.sign(r.login(), r.need("type")));
        route("POST", "cloud/upload", r -> {
            String sign = r.p("sign").isEmpty() ? (r.header("sign").isEmpty() ? r.header("Authorization") : r.header("sign")) : r.p("sign");
            if (sign.isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing sign");
            String id = a.upload(sign, r.p("path"), r.fileName, r.header("Content-Type").startsWith("multipart/") ? r.fileBytes : r.body);
            return Community.map("fileId", id, "url", a.url(id), "path", "files/" + id);
        });
        route("POST", "user/login", r -> a.loginInfo(a.login(r.need("phone"), r.need("pwd"), r.header("commmid"))));
        route("POST", "user/authlogin", r -> {
            JSONObject b = r.json();
            String openid = b.getString("openid");
            if (openid == null || openid.isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing openid");
            String name = b.getString("name"), avatar = b.getString("avatar");
            return a.loginInfo(a.authLogin(r.need("platform"), openid, name == null ? "" : name, avatar == null ? "" : avatar,
                    b.getIntValue("sex"), r.header("commmid")));
        });
        route("GET", "user/vcode", r -> {
            a.issueVcode(r.p("dialingcode"), r.need("phone"), r.need("type"));
            return null;
        });
        route("POST", "user/register", r -> a.loginInfo(a.register(r.p("dialingcode"), r.need("phone"), r.need("pwd"), r.need("vcode"), r.header("commmid"))));
        route("PUT", "user/info/password", r -> {
            a.resetPwd(r.need("phone"), r.need("pwd"), r.need("vcode"));
            return null;
        });
        route("PUT", "user/my/password", r -> {
            a.changePwd(r.login(), r.need("phone"), r.need("pwd"), r.need("vcode"));
            return null;
        });
        route("PUT", "user/my/phone", r -> {
            a.changePhone(r.login(), r.need("phone"), r.need("vcode"));
            return null;
        });
        route("GET", "user/logout", r -> {
            a.logout(r.maybeLogin());
            return null;
        });
        route("GET", "user/my/token", r -> {
            Accounts.User u = r.login();
            return Community.map("uid", u.uid, "token", u.token);
        });
        route("POST", "user/my/basic", r -> {
            Accounts.User u = r.login();
            a.updateBasic(u, r.params.get("name"), r.params.get("avatar"), r.params.get("description"));
            return a.profile(u);
        });
        route("GET", "customer/ftypes", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, String> e : a.feedbackTypes.entrySet()) list.add(Community.map("ftypeid", e.getKey(), "name", e.getValue()));
            return Community.map("list", list);
        });
        route("POST", "customer/feedback", r -> {
            List<String> pictures;
            try {
                pictures = r.p("pictures").isEmpty() ? new ArrayList<String>() : JSON.parseArray(r.p("pictures"), String.class);
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.PARAM_FORMAT, "pictures must be a JSON array");
            }
            a.feedback(r.maybeLogin(), r.need("ftypeid"), r.p("contact"), r.p("content"), pictures);
            return null;
        });
        route("GET", "square/videos", r -> c.feed(r.maybeLogin(), r.p("operation").isEmpty() ? r.p("type") : r.p("operation"),
                r.intParam("pagesize", 20), r.p("index")));
        route("GET", "square/video", r -> c.detail(r.maybeLogin(), r.need("videoid")));
        route("POST", "square/video", r -> c.share(c.publish(r.login(), r.json(), "", "", "").videoid));
        route("DELETE", "square/video", r -> c.delete(r.login(), r.need("videoid")));
        route("GET", "square/video/detail", r -> c.detailWithRecommend(r.maybeLogin(), r.need("videoid")));
        route("POST", "square/video/like", r -> c.like(r.login(), r.need("videoid"), r.need("type").isEmpty() ? -1 : r.intParam("type", -1)));
        route("GET", "square/video/share", r -> c.share(r.need("videoid")));
        route("GET", "square/comments", r -> c.comments(r.need("topicid"), r.need("topictype"), r.p("operation"), r.intParam("pagesize", 20), r.p("index")));
        route("POST", "square/comment", r -> c.postComment(r.login(), r.need("topicid"), r.need("topictype"), r.p("replyid"), r.p("text")));
        route("GET", "user/home", r -> c.userHome(r.p("otheruid").isEmpty() ? r.login().uid : r.p("otheruid")));
        route("GET", "user/videos", r -> c.userVideos(r.p("otheruid").isEmpty() ? r.login().uid : r.p("otheruid"),
                r.p("operation"), r.intParam("pagesize", 18), r.p("index")));
        route("GET", "square/sport/interest", r -> c.interestList(r.maybeLogin()));
        route("GET", "user/my/interest/sport", r -> c.myInterests(r.login()));
        route("POST", "user/my/interest/sport", r -> {
            Accounts.User u = r.login();
            c.setInterests(u, r.p("sport"));
            return Community.map("uid", u.uid);
        });
        route("GET", "square/sport/homes", r -> c.homes(r.maybeLogin(), r.p("sportid"), r.intParam("interest", 0)));
        route("GET", "square/sport/videolist", r -> c.sportVideos(r.need("sportid"), r.p("operation"), r.intParam("pagesize", 20), r.p("index")));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String p = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (p.equals("api") || p.startsWith("api/")) p = p.substring(Math.min(4, p.length()));
            if (p.startsWith("files/")) {
                serveFile(ex, p.substring(6));
                return;
            }
            if (p.startsWith("web/") || p.equals("web") || p.isEmpty()) {
                serveWeb(ex, p.replaceAll("^web/?", ""));
                return;
            }
            Req r = new Req(ex, p, accounts);
            Handler h = routes.get(r.method + " " + p);
            if (h == null && p.startsWith("cloud/") && r.method.equals("POST")) h = routes.get("POST cloud/upload"); // env + bucket
            Object data;
            try {
                if (h == null) {
                    for (String k : routes.keySet()) if (k.endsWith(" " + p)) throw new ApiError(ApiError.PARAM_METHOD, "method not allowed");
                    send(ex, 404, "application/json;charset=UTF-8", envelope(404, "no such api: " + p, null));
                    return;
                }
                if (!p.startsWith("cloud/")) {
                    if (r.p("xieyi").isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing xieyi");
                    if (!"100".equals(r.p("xieyi"))) throw new ApiError(ApiError.PARAM_XIEYI, "unsupported xieyi");
                }
                synchronized (lock) {
                    data = h.handle(r);
                }
                if (data == null) data = new LinkedHashMap<String, Object>();
                send(ex, 200, "application/json;charset=UTF-8", envelope(0, "", data));
            } catch (ApiError e) {
                send(ex, 200, "application/json;charset=UTF-8", envelope(e.code, e.getMessage(), null));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8", envelope(22000, String.valueOf(t), null));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("extra", Community.map("xieyi", 100));
        return JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect).getBytes(Req.UTF8);
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        byte[] data = accounts.files.get(id);
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(Req.UTF8));
            return;
        }
        String ext = id.contains(".") ? id.substring(id.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] se = range.substring(6).split("-", -1);
            long start = se[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(se[1])) : Long.parseLong(se[0]);
            long end = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(se[1]));
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, part);
            return;
        }
        send(ex, 200, type, data);
    }

    private void serveWeb(HttpExchange ex, String page) throws IOException {
        String title, body;
        // The agreement and privacy pages are short fixed texts built into this code, not the
        // service's own published documents.
        if (page.equals("article/agreement")) {
            title = "User agreement";
            body = "<p>By using this app and its community you agree to share only videos you made, to respect other users, "
                    + "and to let the service store the videos, pictures and comments you publish until you delete them.</p>";
        } else if (page.equals("article/privacy")) {
            title = "Privacy policy";
            body = "<p>The service keeps your phone number, nickname, avatar, interests and what you publish. "
                    + "It uses them only to run your account and the community, and does not sell them.</p>";
        } else if (HelpPages.page(page) != null) {
            title = HelpPages.page(page)[0];
            body = HelpPages.page(page)[1];
        } else if (page.startsWith("v/")) {
            Map<String, Object> v;
            try {
                synchronized (lock) {
                    v = community.item(community.video(page.substring(2)), null);
                }
            } catch (ApiError e) {
                send(ex, 404, "text/html;charset=UTF-8", "<html><body>No such video</body></html>".getBytes(Req.UTF8));
                return;
            }
            title = esc(String.valueOf(v.get("title")).isEmpty() ? "Video" : String.valueOf(v.get("title")));
            body = "<p>" + esc(String.valueOf(v.get("description"))) + "</p><video controls poster=\"" + v.get("pictureurl")
                    + "\" src=\"" + v.get("videourl") + "\"></video>";
        } else if (page.isEmpty()) {
            title = "Backend stand-in";
            body = "<p>REST under /api/, pages under /web/, files under /files/.</p>";
        } else {
            send(ex, 404, "text/html;charset=UTF-8", "<html><body>Not found</body></html>".getBytes(Req.UTF8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(Req.UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
