/*
 * Describes one live stream in full: title, state, picture and stream addresses, location, device
 * fields, three counters, add time and the host user as a nested type. Every member is a plain
 * field with a paired getter and setter and no checks, so unset strings stay null and unset counts
 * and state stay 0.
 */
package com.galledor.crazy.panda.live.model;

public class LiveDetail {

    private String liveId;
    private String title;               // 直播标题
    /**
     * A bare int; no constants or checks here define its values, and it is 0 when never set.
     */
    private int state;                  // 直播状态
    private String pictureUrl;          // 图片URL
    private String liveUrl;             // 直播URL
    private String location;
    /**
     * rtmpLive and hlsLive are stored apart from liveUrl; nothing in this class derives one
     * address from another.
     */
    private String rtmpLive;
    private String hlsLive;
    private String ip;                  // 推流设备ip
    private String sn;                  // 推流设备sn
    private int commentCount;           // 评论数
    /**
     * The counts default to 0, so a missing count and a real zero look the same.
     */
    private int clickCount;
    private int watchCount;             // 观看次数
    private String addTime;             // 添加时间
    /**
     * Typed as the nested LiveDetailUser, not LiveUser or LiveInfoUser, although all three hold
     * the same three strings; a value of one type cannot be assigned to another.
     */
    private LiveDetailUser user;        // 主播信息

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The accessors lowercase the word after the prefix (getLiveid, getPictureurl), so they do not
     * match the field names letter for letter.
     */
    public String getLiveid() {
        return liveId;
    }

    public void setLiveid(String liveId) {
        this.liveId = liveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getPictureurl() {
        return pictureUrl;
    }

    public void setPictureurl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLiveurl() {
        return liveUrl;
    }

    public void setLiveurl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRtmplive() {
        return rtmpLive;
    }

    public void setRtmplive(String rtmpLive) {
        this.rtmpLive = rtmpLive;
    }

    public String getHlslive() {
        return hlsLive;
    }

    public void setHlslive(String hlsLive) {
        this.hlsLive = hlsLive;
    }

    public int getCommentcount() {
        return commentCount;
    }

    public void setCommentcount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getClickcount() {
        return clickCount;
    }

    public void setClickcount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getWatchcount() {
        return watchCount;
    }

    public void setWatchcount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getAddtime() {
        return addTime;
    }

    public void setAddtime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns null until setUser is called, so code that reads the host's name or avatar has to
     * check first.
     */
    public LiveDetailUser getUser() {
        return user;
    }

    public void setUser(LiveDetailUser user) {
        this.user = user;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Static nested, so it can be built without an outer LiveDetail instance.
     */
    public static class LiveDetailUser {

        private String uid;
        private String name;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
