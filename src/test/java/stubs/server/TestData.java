package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** For tests: videos and comments made through the server's own code paths, and what it holds now. */
public final class TestData {
    private TestData() {
    }

    /** Publishes n videos for the sport ("" = none) and returns the id of the newest. */
    public static String publish(BackendServer s, String phone, String sport, String description, int n) {
        Accounts a = s.accounts();
        Accounts.User u = a.byPhone(phone);
        String id = null;
        for (int i = 0; i < n; i++) {
            Map<String, Object> sign = a.sign(u, "3");
            id = (String) sign.get("id");
            a.upload((String) sign.get("sign"), "/files/" + id + ".mp4", null, ("video " + i).getBytes(Req.UTF8));
            JSONObject req = new JSONObject();
            req.put("videoid", id);
            req.put("uid", u.uid);
            req.put("description", description + " " + i);
            req.put("videourl", sign.get("videopath") + id + ".mp4");
            s.community().publish(u, req, sport, description + " " + i, "");
        }
        return id;
    }

    /** Posts n comments ("text 0".."text n-1") as the user on the video; returns the newest comment's id. */
    public static String comment(BackendServer s, String phone, String videoid, String text, int n) {
        String id = null;
        for (int i = 0; i < n; i++) {
            id = (String) s.community().postComment(s.accounts().byPhone(phone), videoid, "1", "", text + " " + i).get("commentid");
        }
        return id;
    }

    /** The video as the server shows it to the user (null = signed out), or null once it is gone. */
    public static Map<String, Object> video(BackendServer s, String phone, String videoid) {
        for (Community.Video v : s.community().videos) {
            if (v.videoid.equals(videoid)) return s.community().item(v, phone == null ? null : s.accounts().byPhone(phone));
        }
        return null;
    }

    /** The video's comments, newest first: "name: text" or "name: text > replied-to text". */
    public static java.util.List<String> comments(BackendServer s, String videoid) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        java.util.List<Community.Comment> l = s.community().comments.get("1:" + videoid);
        if (l != null) for (Community.Comment c : l) {
            out.add(s.accounts().users.get(c.uid).name + ": " + c.text + (c.reply == null ? "" : " > " + c.reply.text));
        }
        return out;
    }

    public static java.util.List<String> interests(BackendServer s, String phone) {
        return new java.util.ArrayList<String>(s.accounts().byPhone(phone).interests);
    }

    /** How many videos the user has published. */
    public static int videoCount(BackendServer s, String phone) {
        String uid = s.accounts().byPhone(phone).uid;
        int n = 0;
        for (Community.Video v : s.community().videos) if (v.uid.equals(uid)) n++;
        return n;
    }

    public static String uid(BackendServer s, String phone) {
        return s.accounts().byPhone(phone).uid;
    }

    public static void setInterests(BackendServer s, String phone, String ids) {
        s.community().setInterests(s.accounts().byPhone(phone), ids);
    }

    /** Adds a sport category (once) with n sports, ids top + "01".. */
    public static void addCategory(BackendServer s, String top, String name, int n) {
        if (s.community().tops.containsKey(top)) return;
        for (int i = 1; i <= n; i++) s.community().addSport(top, name, top + String.format("%02d", i), name + " " + i, name, "");
    }
}
