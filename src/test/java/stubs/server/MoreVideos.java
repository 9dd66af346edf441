package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** For tests: publishes plain videos as a seed user through the server's own publish path. */
public final class MoreVideos {
    private MoreVideos() {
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
}
