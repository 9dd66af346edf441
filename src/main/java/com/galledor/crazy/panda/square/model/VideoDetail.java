/*
 * Describes one video on its detail screen: ids, description, media addresses, counters, posting
 * time, a like state and the author as an AuthorInfo. It mirrors SquareItem without title,
 * introduction, resolution or ispublish, and adds isliked. Getters return what the setters last
 * stored, so anything unset reads null or 0.
 */
package com.galledor.crazy.panda.square.model;

public class VideoDetail {
    private long index;
    private String videoid;
    private String uid;
    private String description;
    private String pictureurl;
    private String videourl;
    private String location;
    private int commentcount;
    private int clickcount;
    /**
     * likecount is only a stored number; LikeCallback takes the shown count from InteractionInfo
     * and does not update this field.
     */
    private int likecount;
    private String addtime;
    /**
     * An int, so any value is kept as given; the shown listeners take the like state from
     * InteractionInfo.getType, not from this field.
     */
    private int isliked;
    /**
     * Typed AuthorInfo, unlike SquareItem's UserInfo user, so detail authors and feed posters are
     * separate types.
     */
    private AuthorInfo user;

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

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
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

    public void setIsliked(int isliked) {
        this.isliked = isliked;
    }

    public int getIsliked() {
        return isliked;
    }

    public void setUser(AuthorInfo user) {
        this.user = user;
    }

    public AuthorInfo getUser() {
        return user;
    }

}
