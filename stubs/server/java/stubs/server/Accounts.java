// Stand-in for the app's REST backend, which can't be had: accounts, tokens and the commticket HMAC, SMS codes, upload signatures, stored files, feedback, boot and upgrade info.
package stubs.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Accounts {
    public static class User {
        public String uid, phone = "", dialingcode = "", pwd, platform = "phone", openid, name, avatar = "", description = "";
        public int sex;
        public String token, device;
        public final List<String> interests = new ArrayList<String>();
    }

    static class Vcode {
        String code, type;
        long expires;
    }

    static class Grant {
        String uid, type;
        long expires;
        boolean published;
    }

    static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Accounts, SMS codes, upload grants, stored files and feedback live only in these in-memory
     * maps. Everything but the seed data is therefore lost when the process stops, unlike a real
     * backend, which keeps its users between restarts.
     */
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Vcode> vcodes = new HashMap<String, Vcode>();
    final Map<String, List<Long>> vcodeTimes = new HashMap<String, List<Long>>();
    final Map<String, Grant> grants = new HashMap<String, Grant>();
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final Map<String, String> feedbackTypes = new LinkedHashMap<String, String>();
    final String signSecret = hex(randomBytes(16));
    int nextUid = 100001;
    int vcodeQuota = 5;
    boolean printCodes = true;
    long vcodeTtl = 10 * 60 * 1000L, signTtl = 2 * 60 * 60 * 1000L;
    /** "http://127.0.0.1:<port>/", set once the server has its port. */
    String host = "http://127.0.0.1:8765/";
    Map<String, Object> boot;
    Map<String, Object> appUpgrade, ipcUpgrade;

    Accounts() {
        String[] types = {"Bug", "Suggestion", "Camera", "Other"};
        for (int i = 0; i < types.length; i++) feedbackTypes.put(String.valueOf(i + 1), types[i]);
        boot = Community.map("marquee", "", "splashscreen", "", "enablelogin", true);
    }

    // ---- tickets ----

    /** Checks commticket = upper-hex HMAC-SHA256(token, "u=%s&m=%s&t=%s") as the app's HeaderInterceptor makes it. */
    User checkTicket(String uid, String mid, String t, String ticket) {
        User u = users.get(uid);
        if (uid.isEmpty() || u == null || u.token == null) throw new ApiError(ApiError.TOKEN_EXPIRED, "not signed in");
        String want = hmac(u.token, String.format("u=%s&m=%s&t=%s", uid, mid, t));
        if (!want.equals(ticket)) throw new ApiError(ApiError.TOKEN_INVALID, "ticket does not match");
        if (u.device != null && !u.device.equals(mid)) throw new ApiError(ApiError.DEVICE_CHANGED, "signed in on another device");
        return u;
    }

    public static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(Req.UTF8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(Req.UTF8))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SMS codes ----

    void issueVcode(String dialingcode, String phone, String type) {
        checkPhone(phone);
        if (!"1".equals(type) && !"2".equals(type)) throw new ApiError(ApiError.PARAM_FORMAT, "type must be 1 or 2");
        boolean known = byPhone(phone) != null;
        if ("1".equals(type) && known) throw new ApiError(ApiError.PHONE_EXISTS, "phone already registered");
        if ("2".equals(type) && !known) throw new ApiError(ApiError.NO_SUCH_PHONE, "phone not registered");
        long now = System.currentTimeMillis();
        List<Long> times = vcodeTimes.get(phone);
        if (times == null) vcodeTimes.put(phone, times = new ArrayList<Long>());
        for (int i = times.size() - 1; i >= 0; i--) if (now - times.get(i) > 24 * 3600 * 1000L) times.remove(i);
        if (times.size() >= vcodeQuota) throw new ApiError(ApiError.LIMIT_DAY, "too many codes for this phone today");
        times.add(now);
        Vcode v = new Vcode();
        v.code = String.format("%06d", RANDOM.nextInt(1000000));
        v.type = type;
        v.expires = now + vcodeTtl;
        vcodes.put(phone, v);
        // No text message is sent here. The code goes only to standard output (when printCodes is
        // set) and to tests through BackendServer.lastVcode, whereas the real service delivers it
        // to the phone by SMS.
        if (printCodes) System.out.println("[sms] phone=" + dialingcode + " " + phone + " code=" + v.code);
    }

    /** Uses up the phone's code: 20012 when wrong, 21002 when it has expired. */
    void useVcode(String phone, String type, String code) {
        Vcode v = vcodes.get(phone);
        if (v == null || !v.type.equals(type) || !v.code.equals(code)) throw new ApiError(ApiError.VCODE_WRONG, "wrong code");
        vcodes.remove(phone);
        if (System.currentTimeMillis() >= v.expires) throw new ApiError(ApiError.VCODE_TIMEOUT, "code expired");
    }

    // ---- accounts ----

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User user(String uid) {
        User u = users.get(uid);
        if (u == null) throw new ApiError(ApiError.NO_SUCH_USER, "no such user");
        return u;
    }

    User register(String dialingcode, String phone, String pwd, String vcode, String device) {
        checkPhone(phone);
        pwd = checkPwd(pwd);
        if (byPhone(phone) != null) throw new ApiError(ApiError.PHONE_EXISTS, "phone already registered");
        useVcode(phone, "1", vcode);
        User u = newUser();
        u.phone = phone;
        u.dialingcode = dialingcode;
        u.pwd = pwd;
        u.name = phone.length() > 4 ? "user" + phone.substring(phone.length() - 4) : "user" + u.uid;
        return signIn(u, device);
    }

    User login(String phone, String pwd, String device) {
        pwd = checkPwd(pwd);
        User u = byPhone(phone);
        if (u == null) throw new ApiError(ApiError.PHONE_NOT_REGISTER, "phone not registered");
        if (!pwd.equals(u.pwd)) throw new ApiError(ApiError.ACCOUNT_OR_PWD, "wrong phone or password");
        return signIn(u, device);
    }

    User authLogin(String platform, String openid, String name, String avatar, int sex, String device) {
        for (User u : users.values()) if (platform.equals(u.platform) && openid.equals(u.openid)) return signIn(u, device);
        User u = newUser();
        u.platform = platform;
        u.openid = openid;
        u.name = name.isEmpty() ? platform + u.uid : name;
        u.avatar = avatar;
        u.sex = sex;
        return signIn(u, device);
    }

    void logout(User u) {
        if (u != null) u.token = null;
    }

    void resetPwd(String phone, String pwd, String vcode) {
        pwd = checkPwd(pwd);
        User u = byPhone(phone);
        if (u == null) throw new ApiError(ApiError.NO_SUCH_PHONE, "phone not registered");
        useVcode(phone, "2", vcode);
        u.pwd = pwd;
    }

    void changePwd(User u, String phone, String pwd, String vcode) {
        pwd = checkPwd(pwd);
        if (!"phone".equals(u.platform) || !phone.equals(u.phone)) throw new ApiError(ApiError.NO_SUCH_PHONE, "not this account's phone");
        useVcode(phone, "2", vcode);
        u.pwd = pwd;
    }

    void changePhone(User u, String phone, String vcode) {
        checkPhone(phone);
        if (byPhone(phone) != null) throw new ApiError(ApiError.PHONE_EXISTS, "phone already registered");
        useVcode(phone, "1", vcode);
        u.phone = phone;
    }

    void updateBasic(User u, String name, String avatar, String description) {
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > 20) throw new ApiError(ApiError.PARAM_FORMAT, "name must be 1-20 characters");
        }
        if (avatar != null && !avatar.startsWith("http") && !files.containsKey(fileId(avatar)))
            throw new ApiError(ApiError.PARAM_FORMAT, "no such file " + avatar);
        if (description != null && description.length() > 200) throw new ApiError(ApiError.PARAM_FORMAT, "description too long");
        if (name == null && avatar == null && description == null) throw new ApiError(ApiError.PARAM_REQUIRED, "nothing to change");
        if (name != null) u.name = name;
        if (avatar != null) u.avatar = avatar;
        if (description != null) u.description = description;
    }

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    private User signIn(User u, String device) {
        if (u.token == null) u.token = hex(randomBytes(16));
        u.device = device.isEmpty() ? null : device;
        return u;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("\\d{5,20}")) throw new ApiError(ApiError.PARAM_FORMAT, "bad phone number");
    }

    private static String checkPwd(String pwd) {
        // The app's MD5 is BigInteger.toString(16), which drops leading zeros: pad it back.
        if (!pwd.matches("[0-9a-fA-F]{1,32}")) throw new ApiError(ApiError.PARAM_FORMAT, "password must arrive as MD5");
        return ("00000000000000000000000000000000" + pwd.toLowerCase()).substring(pwd.length());
    }

    Map<String, Object> loginInfo(User u) {
        Map<String, Object> m = profile(u);
        m.putAll(Community.map("token", u.token, "phone", u.phone, "sex", u.sex, "platform", u.platform));
        return m;
    }

    Map<String, Object> profile(User u) {
        return Community.map("uid", u.uid, "name", u.name, "avatar", url(u.avatar), "description", u.description);
    }

    // ---- upload signatures and files ----

    Map<String, Object> sign(User u, String type) {
        if (!type.matches("[123]")) throw new ApiError(ApiError.PARAM_FORMAT, "type must be 1, 2 or 3");
        Grant g = new Grant();
        g.uid = u.uid;
        g.type = type;
        g.expires = System.currentTimeMillis() + signTtl;
        String id = hex(randomBytes(8));
        grants.put(id, g);
        String signed = id + "." + type + "." + u.uid + "." + g.expires;
        return Community.map("id", id, "env", host + "api/cloud/", "videopath", "files/", "sign", signed + "." + hmac(signSecret, signed));
    }

    /** Checks an upload sign, then stores the bytes under the remote path's name (which must start with the sign's id) or a new id. */
    String upload(String sign, String path, String fileName, byte[] data) {
        String[] s = sign.split("\\.");
        if (s.length != 5) throw new ApiError(ApiError.TOKEN_INVALID, "bad sign");
        String signed = s[0] + "." + s[1] + "." + s[2] + "." + s[3];
        if (!hmac(signSecret, signed).equals(s[4]) || !grants.containsKey(s[0])) throw new ApiError(ApiError.TOKEN_INVALID, "bad sign");
        if (System.currentTimeMillis() > Long.parseLong(s[3])) throw new ApiError(ApiError.TOKEN_EXPIRED, "sign expired");
        if (data == null || data.length == 0) throw new ApiError(ApiError.PARAM_REQUIRED, "no file");
        String id;
        if (!path.isEmpty()) {
            id = path.substring(path.lastIndexOf('/') + 1);
            if (!id.startsWith(s[0])) throw new ApiError(ApiError.PARAM_FORMAT, "path does not belong to this sign");
        } else {
            String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
            id = hex(randomBytes(8)) + (ext.matches("\\.\\w{1,5}") ? ext.toLowerCase() : "");
        }
        files.put(id, data);
        return id;
    }

    public String storeFile(String ext, byte[] data) {
        String id = hex(randomBytes(8)) + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(id, data);
        return id;
    }

    /** "files/<id>", "<id>" or a full URL, as stored, to the URL the server serves it under. */
    String url(String stored) {
        if (stored == null || stored.isEmpty() || stored.startsWith("http")) return stored == null ? "" : stored;
        return host + "files/" + fileId(stored);
    }

    static String fileId(String stored) {
        return stored.substring(stored.lastIndexOf('/') + 1);
    }

    // ---- feedback, upgrade ----

    void feedback(User u, String ftypeid, String contact, String content, List<String> pictures) {
        if (!feedbackTypes.containsKey(ftypeid)) throw new ApiError(ApiError.PARAM_FORMAT, "no such feedback type");
        if (content.trim().isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "content is empty");
        if (content.length() > 2000 || contact.length() > 100) throw new ApiError(ApiError.PARAM_FORMAT, "too long");
        feedback.add(Community.map("uid", u == null ? "" : u.uid, "ftypeid", ftypeid, "contact", contact, "content", content,
                "pictures", pictures, "addtime", now()));
    }

    Map<String, Object> upgradeInfo(String version, byte[] pkg, boolean force, String description, String ext) {
        if (version == null) return null;
        return Community.map("version", version, "fileurl", url(storeFile(ext, pkg)), "md5", md5(pkg), "filesize", String.valueOf(pkg.length),
                "isforce", force ? 1 : 0, "description", description, "packageprefix", "", "releasetime", now());
    }

    /** type 1 app, 2 camera firmware, 0 nothing newer than what the app reports in commappversion / commipcversion / commhdtype. */
    Map<String, Object> upgrade(String appVersion, String ipcVersion, String hdtype) {
        int type = 0;
        if (appUpgrade != null && newer((String) appUpgrade.get("version"), appVersion)) type = 1;
        else if (ipcUpgrade != null && (hdtype.isEmpty() || hdtype.equals(ipcUpgrade.get("hdtype")))
                && (ipcVersion.isEmpty() || newer((String) ipcUpgrade.get("version"), ipcVersion))) type = 2;
        List<Object> list = new ArrayList<Object>();
        if (ipcUpgrade != null) list.add(ipcUpgrade);
        return Community.map("type", type, "app", type == 1 ? appUpgrade : null, "ipc", type == 2 ? ipcUpgrade : null, "ipclist", list);
    }

    /** Dotted numeric compare, e.g. "1.10.0" is newer than "1.9". */
    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    // ---- helpers ----

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    public static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
