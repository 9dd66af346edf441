/*
 * Holds one page of a user's videos as parsed from the server: a size value plus a list of
 * UserVideo entries. Each entry carries ids, a description, picture and video URLs, a location,
 * three counters and an add time. The accessor names differ in case from the fields they wrap
 * (getVideosize for videoSize, getVideoid for videoId), so callers must use the methods exactly as
 * spelled.
 */
package com.galledor.crazy.panda.homepage;

import java.util.List;

/**
 * 用户精彩视频列表 服务端数据解析对应的类
 */
public class UserVideoList {

    /**
     * Stored separately from the list, and nothing here keeps it equal to videoList.size().
     */
    private int videoSize;

    /**
     * Null until set; no empty list is created by default.
     */
    private List<UserVideo> videoList;

    public int getVideosize() {
        return videoSize;
    }

    public void setVideosize(int videosize) {
        this.videoSize = videosize;
    }

    public List<UserVideo> getVideolist() {
        return videoList;
    }

    public void setVideolist(List<UserVideo> videolist) {
        this.videoList = videolist;
    }

    /**
     * UserVideo is an inner (non-static) class, so every instance belongs to an enclosing
     * UserVideoList. Creating one in code therefore needs an outer instance, as in outer.new
     * UserVideo().
     */
    public class UserVideo {

        /**
         * Kept as a String, the same type that UserVideosApi.requestUserVideos takes for its index
         * argument.
         */
        private String index;

        /**
         * VideoItemClickListener sends this value as the square_video_id extra when opening the
         * detail screen.
         */
        private String videoId;

        private String uid;

        private String description;

        private String pictureUrl;

        private String videoUrl;

        private String location;

        /**
         * The three counters are primitive ints, so each is 0 when the server leaves it out.
         */
        private int commentCount;

        private int clickCount;

        private int likeCount;

        /**
         * Held as an unparsed String; no date conversion happens here.
         */
        private String addTime;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getVideoid() {
            return videoId;
        }

        public void setVideoid(String videoid) {
            this.videoId = videoid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPictureurl() {
            return pictureUrl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureUrl = pictureurl;
        }

        public String getVideourl() {
            return videoUrl;
        }

        public void setVideourl(String videourl) {
            this.videoUrl = videourl;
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

        public void setCommentcount(int commentcount) {
            this.commentCount = commentcount;
        }

        public int getClickcount() {
            return clickCount;
        }

        public void setClickcount(int clickcount) {
            this.clickCount = clickcount;
        }

        public int getLikecount() {
            return likeCount;
        }

        public void setLikecount(int likecount) {
            this.likeCount = likecount;
        }

        public String getAddtime() {
            return addTime;
        }

        public void setAddtime(String addtime) {
            this.addTime = addtime;
        }

    }

}
