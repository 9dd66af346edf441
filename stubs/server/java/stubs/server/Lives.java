// Stand-in for the app's REST backend and STOMP websocket, which can't be had: lives (create, detail, list, share, end), their comments, watch counts and the messages the app's STOMP client subscribes to.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A live belongs to one user and is pushed by a camera, not by the phone. state 0 = created, waiting
 * for the camera (the phone shows the QR code {"h","p","s","u"}); 1 = living (the camera read the QR
 * code, joined the network and pushes); -1 = ended (DELETE by its owner). A user has at most one live
 * that has not ended. Viewers reach a live by its id; the list and the square's live count show the
 * living ones.
 * <p>
 * STOMP: clients SUBSCRIBE to /message/topic/live/&lt;liveid&gt; (the live must exist) and SEND to
 * /message/queue/live/heartbeat (body: the live id; an ended live answers "health" code 1) and
 * /message/queue/live (body: the live id; answers the live's "counter"). Clients never send to a
 * topic. The server publishes {code,msg,data:{type,channel,content},extra} to the live's topic:
 * "comment" + "counter" when a comment is posted, "counter" when the watch count changes (the
 * sessions subscribed to the topic), "live" when the camera starts pushing, "health" {code:1} when the
 * live ends.
 */
public class Lives implements StompServer.Broker {
    /** The detail, comment and share calls' answer for a live that is gone or has ended. */
    public static final int LIVE_STOPPED = 20001;
    public static final String TOPIC = "/message/topic/live/", HEARTBEAT = "/message/queue/live/heartbeat", QUEUE = "/message/queue/live";
    /** The comment box's limit, counted as the app's ChineseLengthFilter counts (a CJK character is two). */
    public static final int COMMENT_MAX = 60;

    static class Live {
        long index;
        String liveid, uid, title = "", location = "", picture = "", ip = "", sn = "", addtime;
        int state, clicks;
        final Map<String, Integer> shares = new LinkedHashMap<String, Integer>();
        /** STOMP sessions subscribed to the live's topic. */
        final Set<String> watchers = new LinkedHashSet<String>();
    }

    final Accounts accounts;
    final Community community;
    final Object lock;
    /** Newest first. */
    final List<Live> lives = new ArrayList<Live>();
    StompServer stomp;
    long nextIndex = 5000;
    int nextPhone = 1;

    Lives(Accounts accounts, Community community, Object lock) {
        this.accounts = accounts;
        this.community = community;
        this.lock = lock;
    }

    /** Adds the live endpoints to the server and starts the STOMP server on stompPort (0 = any free port). */
    static Lives start(BackendServer s, int stompPort) {
        final Lives l = new Lives(s.accounts(), s.community(), s.lock());
        final Community c = l.community;
        s.route("POST", "square/live", r -> l.create(r.login(), r.p("title"), r.p("location")));
        s.route("GET", "square/live", r -> l.detail(r.maybeLogin(), l.live(r.need("liveid")), true));
        s.route("DELETE", "square/live", r -> l.end(r.login(), r.need("liveid")));
        s.route("GET", "square/live/my", r -> {
            Accounts.User u = r.login();
            Live live = l.openLiveOf(u.uid);
            return live == null ? null : l.detail(u, live, false);
        });
        s.route("GET", "square/lives", r -> l.list(r.p("operation"), r.intParam("pagesize", 20), r.p("index")));
        s.route("GET", "square/live/share", r -> l.share(r.need("liveid"), r.p("channel"), r.p("iscount")));
        // the square's feed counts the lives on air; comments on topictype 2 need a live
        s.route("GET", "square/videos", r -> {
            Map<String, Object> m = c.feed(r.maybeLogin(), r.p("operation").isEmpty() ? r.p("type") : r.p("operation"),
                    r.intParam("pagesize", 20), r.p("index"));
            m.put("livesize", l.living().size());
            return m;
        });
        s.route("GET", "square/comments", r -> {
            if ("2".equals(r.p("topictype").trim())) l.live(r.need("topicid"));
            return c.comments(r.need("topicid"), r.need("topictype"), r.p("operation"), r.intParam("pagesize", 20), r.p("index"));
        });
        s.route("POST", "square/comment", r -> {
            if (!"2".equals(r.p("topictype").trim()))
                return c.postComment(r.login(), r.need("topicid"), r.need("topictype"), r.p("replyid"), r.p("text"));
            return l.comment(r.login(), r.need("topicid"), r.p("replyid"), r.p("text"));
        });
        synchronized (l.lock) {
            l.seed();
        }
        l.stomp = StompServer.start(stompPort, l.lock, l);
        return l;
    }

    void stop() {
        if (stomp != null) stomp.shutdown();
    }

    // ---- for tests and runs ----

    public int stompPort() {
        return stomp.getPort();
    }

    /** The address the app's SocketClient connects to: base_websocket_url + "message/websocket/websocket". */
    public String stompUrl() {
        return "ws://127.0.0.1:" + stompPort() + StompServer.PATH;
    }

    /**
     * The camera's side of pairing: the camera stand-in read the phone's QR code, joined the network
     * it names (s, p), reached this server at h and started pushing live u. The live turns "living"
     * and its topic gets the "live" message the QR screen waits for. Answers the live's info.
     */
    public Map<String, Object> cameraScanned(String qrString) {
        return cameraScanned(qrString, "127.0.0.1", "SN-STANDIN-0001");
    }

    /** As cameraScanned(qr), the camera having the given address on the phone's network and serial number. */
    public Map<String, Object> cameraScanned(String qrString, String cameraIp, String sn) {
        synchronized (lock) {
            JSONObject qr;
            try {
                qr = JSON.parseObject(qrString);
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.PARAM_FORMAT, "not a live QR code");
            }
            if (qr == null || str(qr, "u").isEmpty()) throw new ApiError(ApiError.PARAM_FORMAT, "not a live QR code");
            if (str(qr, "s").isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "the QR code names no network to join");
            String host = accounts.host.replaceAll("^\\w+://|[:/].*$", "");
            if (!host.equals(str(qr, "h"))) throw new ApiError(ApiError.OPERATION_FAIL, "the camera cannot reach a server at " + str(qr, "h"));
            Live live = live(str(qr, "u"));
            if (live.state != 0) throw new ApiError(ApiError.REPEAT, "this live is not waiting for a camera");
            live.state = 1;
            live.ip = cameraIp;
            live.sn = sn;
            live.picture = accounts.storeFile("png", Seed.png(320, 180, 0x2060a0 + (int) (live.index % 7) * 0x101810));
            Map<String, Object> info = info(live);
            publish(live, "live", Community.map("live", info));
            return info;
        }
    }

    /** Creates a live for the user and lets a camera pair with it, as a user with a camera would; returns its id. */
    public String startLive(String uid, String title) {
        synchronized (lock) {
            String id = (String) create(accounts.user(uid), title, "").get("liveid");
            cameraScanned(JSON.toJSONString(Community.map("h", accounts.host.replaceAll("^\\w+://|[:/].*$", ""), "p", "", "s", "Camera club", "u", id)));
            return id;
        }
    }

    /** A new account (phone, Seed.PASSWORD) with the name, signed out, for runs that need more people; returns its phone (BackendServer.uidOf gives its uid). */
    public String addUser(String name) {
        synchronized (lock) {
            String phone;
            do phone = String.format("139%08d", nextPhone++); while (accounts.byPhone(phone) != null);
            boolean print = accounts.printCodes;
            accounts.printCodes = false;
            accounts.issueVcode("86", phone, "1");
            Accounts.User u = accounts.register("86", phone, Seed.PASSWORD_MD5, accounts.vcodes.get(phone).code, "");
            accounts.printCodes = print;
            accounts.updateBasic(u, name, accounts.storeFile("png", Seed.png(96, 96, 0x808080 + nextPhone * 0x0a0f05)), null);
            accounts.logout(u);
            return phone;
        }
    }

    /** The user comments on the live, as square/comment with topictype 2 does from the user's app. */
    public Map<String, Object> postComment(String uid, String liveid, String text) {
        synchronized (lock) {
            return comment(accounts.user(uid), liveid, "", text);
        }
    }

    /** The anchor ends the live, as DELETE square/live does from the anchor's app. */
    public void endLive(String uid, String liveid) {
        synchronized (lock) {
            end(accounts.user(uid), liveid);
        }
    }

    /** The live's detail as its owner sees it (state, counts, comment count, shares per channel). */
    public Map<String, Object> info(String liveid) {
        synchronized (lock) {
            Live live = live(liveid);
            Map<String, Object> m = detail(accounts.users.get(live.uid), live, false);
            m.put("shares", new LinkedHashMap<String, Integer>(live.shares));
            return m;
        }
    }

    /** How many lives are on air (the square's livesize). */
    public int onAir() {
        synchronized (lock) {
            return living().size();
        }
    }

    /** The user's live that has not ended, or null. */
    public String openLiveId(String uid) {
        synchronized (lock) {
            Live l = openLiveOf(uid);
            return l == null ? null : l.liveid;
        }
    }

    // ---- rules ----

    private void seed() {
        Accounts.User bob = accounts.byPhone(Seed.BOB_PHONE);
        Accounts.User alice = accounts.byPhone(Seed.ALICE_PHONE);
        if (bob == null || alice == null) return;
        String id = startLive(bob.uid, "Evening ride, live from the river");
        comment(alice, id, "", "The water looks calm tonight");
    }

    Live live(String liveid) {
        for (Live l : lives) if (l.liveid.equals(liveid)) return l;
        throw new ApiError(LIVE_STOPPED, "no such live");
    }

    Live openLiveOf(String uid) {
        for (Live l : lives) if (l.uid.equals(uid) && l.state != -1) return l;
        return null;
    }

    List<Live> living() {
        List<Live> out = new ArrayList<Live>();
        for (Live l : lives) if (l.state == 1) out.add(l);
        return out;
    }

    /** POST square/live: one open live per user. */
    Map<String, Object> create(Accounts.User u, String title, String location) {
        if (openLiveOf(u.uid) != null) throw new ApiError(ApiError.REPEAT, "you already have a live");
        if (title.trim().length() > 100) throw new ApiError(ApiError.PARAM_FORMAT, "title too long");
        Live l = new Live();
        l.index = nextIndex++;
        l.liveid = "L" + l.index;
        l.uid = u.uid;
        l.title = title.trim();
        l.location = "null".equals(location) ? "" : location;
        l.addtime = Accounts.now();
        lives.add(0, l);
        return Community.map("liveid", l.liveid);
    }

    /** GET square/live counts a click for everyone but the owner; only the owner sees the camera's address. */
    Map<String, Object> detail(Accounts.User viewer, Live l, boolean countClick) {
        boolean owner = viewer != null && viewer.uid.equals(l.uid);
        if (countClick && !owner && l.state == 1) l.clicks++;
        Map<String, Object> m = info(l);
        m.put("state", l.state);
        if (!owner) {
            m.put("ip", "");
            m.put("sn", "");
        }
        return m;
    }

    /** DELETE square/live: the owner ends it; everyone on its topic gets "health" code 1. */
    Map<String, Object> end(Accounts.User u, String liveid) {
        Live l = live(liveid);
        if (!l.uid.equals(u.uid)) throw new ApiError(ApiError.OPERATION_FAIL, "only the anchor can end a live");
        if (l.state == -1) throw new ApiError(LIVE_STOPPED, "the live has ended");
        l.state = -1;
        publish(l, "health", Community.map("health", Community.map("code", 1, "id", l.liveid)));
        return Community.map("liveId", l.liveid);
    }

    /** GET /square/lives: living lives, newest first; operation 2 continues after the given index. */
    Map<String, Object> list(String operation, int pagesize, String index) {
        if (pagesize < 1 || pagesize > 100) throw new ApiError(ApiError.PARAM_FORMAT, "pagesize must be 1-100");
        if (!operation.isEmpty() && !operation.matches("[012]")) throw new ApiError(ApiError.PARAM_FORMAT, "operation must be 0, 1 or 2");
        long cursor = Long.MAX_VALUE;
        if ("2".equals(operation) && !index.trim().isEmpty()) {
            try {
                cursor = Long.parseLong(index.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.PARAM_FORMAT, "bad index");
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Live l : living()) {
            if (l.index >= cursor || list.size() >= pagesize) continue;
            Map<String, Object> i = info(l);
            list.add(Community.map("liveid", l.liveid, "title", l.title, "pictureurl", i.get("pictureurl"), "liveurl", i.get("liveurl"),
                    "watchcount", l.watchers.size(), "index", l.index, "user", i.get("user")));
        }
        return Community.map("livesize", list.size(), "livelist", list);
    }

    /** GET square/live/share: channels 2 WeChat, 3 Weibo, 4 QQ, 5 Moments; iscount=1 counts the share. */
    Map<String, Object> share(String liveid, String channel, String iscount) {
        Live l = live(liveid);
        if (l.state == -1) throw new ApiError(LIVE_STOPPED, "the live has ended");
        if (!channel.isEmpty() && !channel.matches("[2-5]")) throw new ApiError(ApiError.PARAM_FORMAT, "channel must be 2, 3, 4 or 5");
        if ("1".equals(iscount) && !channel.isEmpty()) l.shares.put(channel, l.shares.containsKey(channel) ? l.shares.get(channel) + 1 : 1);
        Map<String, Object> i = info(l);
        return Community.map("shorturl", i.get("liveurl"), "title", l.title, "description", l.title, "pictureurl", i.get("pictureurl"),
                "videoid", l.liveid, "introduction", "");
    }

    /** POST square/comment with topictype 2: on a live that has not ended, 1-60 (weighted) characters; goes out on the topic. */
    Map<String, Object> comment(Accounts.User u, String liveid, String replyid, String text) {
        Live l = live(liveid);
        if (l.state == -1) throw new ApiError(LIVE_STOPPED, "the live has ended");
        if (text.trim().isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "comment is empty");
        if (weightedLength(text) > COMMENT_MAX) throw new ApiError(ApiError.PARAM_FORMAT, "comment too long");
        Map<String, Object> m = community.postComment(u, liveid, "2", replyid, text);
        @SuppressWarnings("unchecked")
        Map<String, Object> author = (Map<String, Object>) m.get("author");
        publish(l, "comment", Community.map("comment", Community.map("commentid", m.get("commentid"), "authorid", author.get("uid"),
                "name", author.get("name"), "avatar", author.get("avatar"), "text", m.get("text"), "index", m.get("index"),
                "seq", m.get("seq"), "addtime", m.get("addtime"))));
        publish(l, "counter", Community.map("counter", counter(l)));
        return m;
    }

    /** Length as the app's ChineseLengthFilter measures it: characters U+4E00..U+9FA5 count twice. */
    static int weightedLength(String s) {
        int n = s.length();
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) >= '\u4e00' && s.charAt(i) <= '\u9fa5') n++;
        return n;
    }

    int commentCount(Live l) {
        List<Community.Comment> c = community.comments.get("2:" + l.liveid);
        return c == null ? 0 : c.size();
    }

    Map<String, Object> counter(Live l) {
        return Community.map("comment", commentCount(l), "click", l.clicks, "watch", l.watchers.size());
    }

    /** Every field of the app's LiveInfo / LiveDetail / LiveItem. The stream addresses name the push; the stream itself is the camera's and is not rebuilt. */
    Map<String, Object> info(Live l) {
        Accounts.User owner = accounts.users.get(l.uid);
        return Community.map("liveid", l.liveid, "title", l.title, "pictureurl", accounts.url(l.picture),
                "liveurl", accounts.host + "web/live/" + l.liveid, "location", l.location,
                "rtmplive", "rtmp://127.0.0.1/live/" + l.liveid, "hlslive", accounts.host + "live/" + l.liveid + ".m3u8",
                "ip", l.ip, "sn", l.sn, "commentcount", commentCount(l), "clickcount", l.clicks, "watchcount", l.watchers.size(),
                "index", l.index, "addtime", l.addtime,
                "user", Community.map("uid", l.uid, "name", owner.name, "avatar", accounts.url(owner.avatar)));
    }

    // ---- STOMP ----

    private void publish(Live l, String type, Map<String, Object> content) {
        if (stomp != null) stomp.publish(TOPIC + l.liveid, message(l, type, content));
    }

    static String message(Live l, String type, Map<String, Object> content) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", 0);
        m.put("msg", "");
        m.put("data", Community.map("type", type, "channel", l.liveid, "content", content));
        m.put("extra", Community.map("xieyi", 100));
        return JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect);
    }

    private Live topicLive(String destination) {
        if (!destination.startsWith(TOPIC) || destination.length() == TOPIC.length())
            throw new ApiError(ApiError.PARAM_FORMAT, "no such destination " + destination);
        return live(destination.substring(TOPIC.length()));
    }

    @Override
    public void subscribed(StompServer.Session s, String destination) {
        Live l = topicLive(destination);
        if (l.watchers.add(s.id())) publish(l, "counter", Community.map("counter", counter(l)));
    }

    @Override
    public void unsubscribed(StompServer.Session s, String destination) {
        if (!destination.startsWith(TOPIC)) return;
        for (Live l : lives) {
            if (destination.equals(TOPIC + l.liveid) && l.watchers.remove(s.id())) publish(l, "counter", Community.map("counter", counter(l)));
        }
    }

    @Override
    public void received(StompServer.Session s, String destination, String body) {
        if (destination.startsWith("/message/topic/")) throw new ApiError(ApiError.PARAM_METHOD, "clients cannot send to a topic");
        if (!destination.equals(HEARTBEAT) && !destination.equals(QUEUE)) throw new ApiError(ApiError.PARAM_FORMAT, "no such destination " + destination);
        String liveid = body.trim();
        Live l = null;
        for (Live x : lives) if (x.liveid.equals(liveid)) l = x;
        if (destination.equals(HEARTBEAT)) {
            // a live that has gone answers the beating session with its end
            if (l == null || l.state == -1)
                stomp.sendTo(s, TOPIC + liveid, message(l == null ? stub(liveid) : l, "health", Community.map("health", Community.map("code", 1, "id", liveid))));
        } else {
            if (l == null) throw new ApiError(LIVE_STOPPED, "no such live " + liveid);
            stomp.sendTo(s, TOPIC + liveid, message(l, "counter", Community.map("counter", counter(l))));
        }
    }

    private static Live stub(String liveid) {
        Live l = new Live();
        l.liveid = liveid;
        return l;
    }

    private static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v.trim();
    }
}
