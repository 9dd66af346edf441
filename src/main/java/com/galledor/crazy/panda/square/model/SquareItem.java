/*
 * Describes one video in the list that SquareFeed.getVideolist returns: ids, text, media
 * addresses, counters, posting time and the poster as a UserInfo. Each getter returns exactly what
 * its setter last stored, with no conversion or checks, so unset strings and user read null and
 * unset numbers read 0.
 */
package com.galledor.crazy.panda.square.model;

public class SquareItem {
    /**
     * Held as a long, so it takes values beyond the int range that the counters below are limited
     * to.
     */
    private long index;
    private String videoid;
    private String uid;
    private String title;
    private String introduction;
    private String description;
    private String pictureurl;
    /**
     * pictureurl and videourl are plain strings; nothing here parses or validates them.
     */
    private String videourl;
    private String resolution;
    private String location;
    /**
     * ispublish is an int rather than a boolean, so any integer is kept as given.
     */
    private int ispublish;
    /**
     * The three counters are stored as given; nothing here keeps them in step with later comments,
     * clicks or likes.
     */
    private int commentcount;
    private int clickcount;
    private int likecount;
    /**
     * addtime stays a string, so any parsing or formatting is left to the caller.
     */
    private String addtime;
    /**
     * This is typed UserInfo, while VideoDetail holds its author as AuthorInfo; the two are not
     * interchangeable in Java even though their fields match.
     */
    private UserInfo user;

    public void setIndex(long index) {
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setIspublish(int ispublish) {
        this.ispublish = ispublish;
    }

    public int getIspublish() {
        return ispublish;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setClickcount(int clickcount) {
        this.clickcount = clickcount;
    }

    public int getClickcount() {
        return clickcount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }
}
