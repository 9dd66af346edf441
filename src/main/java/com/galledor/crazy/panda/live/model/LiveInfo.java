/*
 * Describes one live stream as carried inside a LiveMessage: title, picture, stream addresses,
 * location, counters, position index, add time, device fields and the host as a nested type. It
 * closely mirrors LiveDetail but adds index and lacks state and liveUrl, so values have to be
 * copied field by field between the two.
 */
package com.galledor.crazy.panda.live.model;

public class LiveInfo {

    private String liveId;
    private String title;
    private String pictureUrl;
    private int watchCount;
    /**
     * Defaults to 0 when never set, which looks the same as a real first position.
     */
    private int index;
    private String rtmpLive;
    private String hlsLive;
    private String location;
    private int commentCount;
    private int clickCount;
    /**
     * The nested LiveInfoUser is a distinct type from LiveUser and LiveDetailUser, even though
     * their fields are the same.
     */
    private LiveInfoUser user;
    private String addTime;
    private String ip;                  // 推流设备ip
    private String sn;                  // 推流设备sn

    /**
     * Getter and setter names lowercase the word after the prefix, so getLiveid reads the field
     * liveId.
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

    public int getWatchcount() {
        return watchCount;
    }

    public void setWatchcount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    /**
     * Null until set, so code that reads the host fields needs a check.
     */
    public LiveInfoUser getUser() {
        return user;
    }

    public void setUser(LiveInfoUser user) {
        this.user = user;
    }

    public String getAddtime() {
        return addTime;
    }

    public void setAddtime(String addTime) {
        this.addTime = addTime;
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
     * Static nested class that holds uid, name and avatar as plain strings.
     */
    public static class LiveInfoUser {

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
