// Stand-in for the app's REST backend, which can't be had: sports and interests, videos, likes, clicks, comments and their index-cursor paging.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Community {
    static class Sport {
        String id, name, introduction, description, picture, top;
    }

    static class Video {
        long index;
        String videoid, uid, sportid = "", title = "", introduction = "", description = "", picture = "", videourl, resolution = "", location = "", addtime;
        int channel, clicks;
        final Set<String> likes = new HashSet<String>();
    }

    static class Comment {
        long index, seq;
        String commentid, topic, uid, text, addtime;
        Comment reply;
    }

    final Accounts accounts;
    final Map<String, String> tops = new LinkedHashMap<String, String>();
    final Map<String, Sport> sports = new LinkedHashMap<String, Sport>();
    /** Newest first. */
    final List<Video> videos = new ArrayList<Video>();
    final Map<String, List<Comment>> comments = new LinkedHashMap<String, List<Comment>>();
    long nextIndex = 1000;

    Community(Accounts accounts) {
        this.accounts = accounts;
    }

    // ---- sports and interests ----

    Sport addSport(String top, String topName, String id, String name, String introduction, String picture) {
        tops.put(top, topName);
        Sport s = new Sport();
        s.id = id;
        s.name = name;
        s.introduction = introduction;
        s.description = introduction;
        s.picture = picture;
        s.top = top;
        sports.put(id, s);
        return s;
    }

    Map<String, Object> interestList(Accounts.User viewer) {
        List<Object> toplist = new ArrayList<Object>();
        for (Map.Entry<String, String> t : tops.entrySet()) {
            List<Object> list = new ArrayList<Object>();
            for (Sport s : sports.values()) if (s.top.equals(t.getKey())) list.add(sportTag(s, viewer));
            toplist.add(map("sportid", t.getKey(), "name", t.getValue(), "sportlist", list));
        }
        return map("toplist", toplist);
    }

    Map<String, Object> myInterests(Accounts.User u) {
        List<Object> list = new ArrayList<Object>();
        for (String id : u.interests) list.add(sportTag(sports.get(id), u));
        return map("sportsize", list.size(), "sportlist", list);
    }

    /** sport = comma-separated sport ids, at most 30, all known. */
    void setInterests(Accounts.User u, String ids) {
        List<String> list = sportIds(ids, false);
        if (list.size() > 30) throw new ApiError(ApiError.PARAM_FORMAT, "at most 30 interests");
        u.interests.clear();
        u.interests.addAll(list);
    }

    private Map<String, Object> sportTag(Sport s, Accounts.User viewer) {
        return map("sportid", s.id, "name", s.name, "isselect", viewer != null && viewer.interests.contains(s.id) ? 1 : 0);
    }

    /** Sport ids from "3,7"; a category id stands for its sports; unknown ids answer 11004. */
    List<String> sportIds(String ids, boolean expandTops) {
        List<String> out = new ArrayList<String>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty() || out.contains(id)) continue;
            if (sports.containsKey(id)) out.add(id);
            else if (expandTops && tops.containsKey(id)) {
                for (Sport s : sports.values()) if (s.top.equals(id) && !out.contains(s.id)) out.add(s.id);
            } else throw new ApiError(ApiError.PARAM_FORMAT, "no such sport " + id);
        }
        return out;
    }

    /** interest 1 = the signed-in user's interests; 0 / 2 = the ids given ("interest" or empty = every sport). */
    Map<String, Object> homes(Accounts.User u, String sportid, int interest) {
        List<String> ids;
        if (interest == 1) {
            if (u == null) throw new ApiError(ApiError.TOKEN_EXPIRED, "not signed in");
            ids = u.interests;
        } else if (sportid.isEmpty() || "interest".equals(sportid)) {
            ids = new ArrayList<String>(sports.keySet());
        } else {
            ids = sportIds(sportid, true);
        }
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            Sport s = sports.get(id);
            List<Object> rec = new ArrayList<Object>();
            for (Video v : videos) if (v.sportid.equals(id) && rec.size() < 3) rec.add(item(v, u));
            list.add(map("sportid", s.id, "name", s.name, "introduction", s.introduction, "description", s.description,
                    "pictureurl", accounts.url(s.picture), "style", 0, "recommend", rec));
        }
        return map("sportlist", list);
    }

    Map<String, Object> sportVideos(String sportid, String operation, int pagesize, String index) {
        List<String> ids = sportIds(sportid, true);
        if (ids.isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing sportid");
        List<Video> of = new ArrayList<Video>();
        for (Video v : videos) if (ids.contains(v.sportid)) of.add(v);
        List<Object> list = new ArrayList<Object>();
        for (Video v : page(of, operation, pagesize, index)) list.add(item(v, null));
        return map("videosize", list.size(), "videolist", list);
    }

    // ---- videos ----

    /** POST square/video: the video id must come from a sign given to this user, and its file must have been uploaded. */
    Video publish(Accounts.User u, JSONObject req, String sportid, String title, String introduction) {
        String id = str(req, "videoid"), url = str(req, "videourl");
        if (id.isEmpty() || url.isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing videoid or videourl");
        Accounts.Grant g = accounts.grants.get(id);
        if (g == null || !g.uid.equals(u.uid)) throw new ApiError(ApiError.PARAM_FORMAT, "video id was not signed for this user");
        if (g.published) throw new ApiError(ApiError.REPEAT, "already published");
        for (String f : new String[]{url, str(req, "pictureurl")})
            if (!f.isEmpty() && !f.startsWith("http") && !accounts.files.containsKey(Accounts.fileId(f)))
                throw new ApiError(ApiError.OPERATION_FAIL, "file not uploaded: " + f);
        if (str(req, "description").length() > 500) throw new ApiError(ApiError.PARAM_FORMAT, "description too long");
        if (!sportid.isEmpty() && !sports.containsKey(sportid)) throw new ApiError(ApiError.PARAM_FORMAT, "no such sport");
        g.published = true;
        Video v = new Video();
        v.index = nextIndex++;
        v.videoid = id;
        v.uid = u.uid;
        v.sportid = sportid;
        v.title = title;
        v.introduction = introduction;
        v.description = str(req, "description");
        v.picture = str(req, "pictureurl");
        v.videourl = url;
        v.resolution = str(req, "resolution");
        v.location = str(req, "location");
        v.channel = req.getIntValue("channel");
        v.addtime = Accounts.now();
        videos.add(0, v);
        return v;
    }

    Video video(String videoid) {
        for (Video v : videos) if (v.videoid.equals(videoid)) return v;
        throw new ApiError(ApiError.NO_SUCH_VIDEO, "no such video");
    }

    Map<String, Object> delete(Accounts.User u, String videoid) {
        Video v = video(videoid);
        if (!v.uid.equals(u.uid)) throw new ApiError(ApiError.OPERATION_FAIL, "only the owner can delete a video");
        videos.remove(v);
        comments.remove("1:" + videoid);
        return map("videoid", videoid);
    }

    Map<String, Object> like(Accounts.User u, String videoid, int type) {
        Video v = video(videoid);
        if (type == 1) v.likes.add(u.uid);
        else if (type == 0) v.likes.remove(u.uid);
        else throw new ApiError(ApiError.PARAM_FORMAT, "type must be 0 or 1");
        return map("videoid", videoid, "like", v.likes.size(), "comment", commentCount(v), "click", v.clicks, "type", type);
    }

    Map<String, Object> feed(Accounts.User viewer, String operation, int pagesize, String index) {
        List<Object> list = new ArrayList<Object>();
        for (Video v : page(videos, operation, pagesize, index)) list.add(item(v, viewer));
        return map("livesize", 0, "videosize", list.size(), "videolist", list);
    }

    Map<String, Object> userVideos(String uid, String operation, int pagesize, String index) {
        accounts.user(uid);
        List<Video> of = new ArrayList<Video>();
        for (Video v : videos) if (v.uid.equals(uid)) of.add(v);
        List<Object> list = new ArrayList<Object>();
        for (Video v : page(of, operation, pagesize, index)) {
            Map<String, Object> m = item(v, null);
            m.put("index", String.valueOf(v.index));
            list.add(m);
        }
        return map("videosize", list.size(), "videolist", list);
    }

    Map<String, Object> userHome(String uid) {
        Accounts.User u = accounts.user(uid);
        int count = 0;
        for (Video v : videos) if (v.uid.equals(uid)) count++;
        Map<String, Object> m = accounts.profile(u);
        m.put("sex", String.valueOf(u.sex));
        m.put("counter", map("video", count));
        return m;
    }

    /** GET square/video: counts a click. */
    Map<String, Object> detail(Accounts.User viewer, String videoid) {
        Video v = video(videoid);
        v.clicks++;
        return item(v, viewer);
    }

    /** GET square/video/detail: counts a click; recommends up to 6 others, the same sport first. */
    Map<String, Object> detailWithRecommend(Accounts.User viewer, String videoid) {
        Map<String, Object> m = detail(viewer, videoid);
        Video v = video(videoid);
        List<Video> order = new ArrayList<Video>();
        for (Video o : videos) if (o != v && !v.sportid.isEmpty() && o.sportid.equals(v.sportid)) order.add(o);
        for (Video o : videos) if (o != v && !order.contains(o)) order.add(o);
        List<Object> rec = new ArrayList<Object>();
        for (Video o : order.subList(0, Math.min(6, order.size()))) rec.add(item(o, viewer));
        m.put("recommend", rec);
        return m;
    }

    Map<String, Object> share(String videoid) {
        Video v = video(videoid);
        String title = v.title.isEmpty() ? (v.description.isEmpty() ? "Video" : v.description) : v.title;
        return map("shorturl", accounts.host + "web/v/" + v.videoid, "title", title, "description", v.description,
                "pictureurl", accounts.url(v.picture), "videoid", v.videoid, "introduction", v.introduction);
    }

    /** Every video field any of the app's video beans reads. */
    Map<String, Object> item(Video v, Accounts.User viewer) {
        Accounts.User owner = accounts.users.get(v.uid);
        return map("index", v.index, "videoid", v.videoid, "uid", v.uid, "title", v.title, "introduction", v.introduction,
                "description", v.description, "pictureurl", accounts.url(v.picture), "videourl", accounts.url(v.videourl),
                "resolution", v.resolution, "location", v.location, "ispublish", 1, "commentcount", commentCount(v),
                "clickcount", v.clicks, "likecount", v.likes.size(), "addtime", v.addtime,
                "isliked", viewer != null && v.likes.contains(viewer.uid) ? 1 : 0,
                "user", map("uid", v.uid, "name", owner == null ? "" : owner.name, "avatar", owner == null ? "" : accounts.url(owner.avatar)));
    }

    // ---- comments ----

    /** topictype 1 = a video (must exist), 2 = a live. */
    private String topic(String topicid, String topictype) {
        if ("1".equals(topictype)) video(topicid);
        else if (!"2".equals(topictype)) throw new ApiError(ApiError.PARAM_FORMAT, "topictype must be 1 or 2");
        return topictype + ":" + topicid;
    }

    int commentCount(Video v) {
        List<Comment> l = comments.get("1:" + v.videoid);
        return l == null ? 0 : l.size();
    }

    Map<String, Object> comments(String topicid, String topictype, String operation, int pagesize, String index) {
        List<Comment> all = comments.get(topic(topicid, topictype));
        List<Object> list = new ArrayList<Object>();
        for (Comment c : page(all == null ? Collections.<Comment>emptyList() : all, operation, pagesize, index)) list.add(comment(c));
        return map("list", list, "size", list.size());
    }

    Map<String, Object> postComment(Accounts.User u, String topicid, String topictype, String replyid, String text) {
        String key = topic(topicid, topictype);
        if (text.trim().isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "comment is empty");
        if (text.length() > 500) throw new ApiError(ApiError.PARAM_FORMAT, "comment too long");
        List<Comment> list = comments.get(key);
        if (list == null) comments.put(key, list = new ArrayList<Comment>());
        Comment reply = null;
        if (!replyid.isEmpty()) {
            for (Comment c : list) if (c.commentid.equals(replyid)) reply = c;
            if (reply == null) throw new ApiError(ApiError.PARAM_FORMAT, "no such comment to reply to");
        }
        Comment c = new Comment();
        c.index = nextIndex++;
        c.seq = list.size() + 1;
        c.commentid = "c" + c.index;
        c.topic = key;
        c.uid = u.uid;
        c.text = text;
        c.reply = reply;
        c.addtime = Accounts.now();
        list.add(0, c);
        Map<String, Object> m = comment(c);
        m.put("topicid", topicid);
        m.put("topictype", Integer.parseInt(topictype));
        return m;
    }

    private Map<String, Object> comment(Comment c) {
        Accounts.User a = accounts.users.get(c.uid);
        Map<String, Object> m = map("commentid", c.commentid, "index", c.index, "seq", c.seq, "text", c.text, "addtime", c.addtime,
                "author", map("uid", a.uid, "name", a.name, "avatar", accounts.url(a.avatar)));
        if (c.reply != null)
            m.put("reply", map("id", c.reply.commentid, "uid", c.reply.uid, "name", accounts.users.get(c.reply.uid).name, "text", c.reply.text));
        return m;
    }

    // ---- paging ----

    /** operation 0/1 (or none) = the first page, 2 = the page after the item whose index is given; lists are newest first. */
    static <T> List<T> page(List<T> newestFirst, String operation, int pagesize, String index) {
        if (pagesize < 1 || pagesize > 100) throw new ApiError(ApiError.PARAM_FORMAT, "pagesize must be 1-100");
        long cursor = Long.MAX_VALUE;
        if ("2".equals(operation) && !index.trim().isEmpty() && !"0".equals(index.trim())) {
            try {
                cursor = Long.parseLong(index.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.PARAM_FORMAT, "bad index");
            }
        } else if (!operation.isEmpty() && !"0".equals(operation) && !"1".equals(operation) && !"2".equals(operation)) {
            throw new ApiError(ApiError.PARAM_FORMAT, "operation must be 0, 1 or 2");
        }
        List<T> out = new ArrayList<T>();
        for (T t : newestFirst) if (indexOf(t) < cursor && out.size() < pagesize) out.add(t);
        return out;
    }

    private static long indexOf(Object o) {
        return o instanceof Video ? ((Video) o).index : ((Comment) o).index;
    }

    private static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
