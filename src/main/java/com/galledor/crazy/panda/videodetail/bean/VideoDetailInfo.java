/*
 * Plain data holder for one video's detail: counts, flags, texts, a picture url, a video url and a
 * list of recommendations. There is no logic, only a getter and a setter per field. Unset ints
 * stay 0 and unset strings and the list stay null, so callers must handle a missing value. Rows of
 * the list use VideoDetailItem, which adds no members, so a row is read through exactly the same
 * getters as the detail.
 */
package com.galledor.crazy.panda.videodetail.bean;

import java.util.List;

/**
 * A recommended video with its recommendation list (square/video/detail). isliked is 1 when the
 * current user likes it.
 */
public class VideoDetailInfo {
    /**
     * Kept as the string the server sends; no date parsing happens here.
     */
    private String addtime;
    private int clickcount;
    private int commentcount;
    private String introduction;
    private String description;
    /**
     * An int flag held as sent; nothing in this class reads or interprets it.
     */
    private int ispublish;
    private int isliked;
    private int likecount;
    private String pictureurl;
    /**
     * A free-form string; nothing here splits it into width and height.
     */
    private String resolution;
    private String title;
    /**
     * The id as a string, the same value getVideoDetail sends as videoid.
     */
    private String videoid;
    /**
     * The playable stream, as opposed to pictureurl, which is the cover image.
     */
    private String videourl;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getClickcount() {
        return clickcount;
    }

    public void setClickcount(int clickcount) {
        this.clickcount = clickcount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIspublish() {
        return ispublish;
    }

    public void setIspublish(int ispublish) {
        this.ispublish = ispublish;
    }

    public int getIsliked() {
        return isliked;
    }

    public void setIsliked(int isliked) {
        this.isliked = isliked;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * Null until set, so an empty or absent list must be checked before use. Because
     * VideoDetailItem extends this class, each item also inherits a recommend list of its own.
     */
    private List<VideoDetailItem> recommend;

    public List<VideoDetailItem> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<VideoDetailItem> recommend) {
        this.recommend = recommend;
    }

    /**
     * One row of the detail screen: the main video (built from the detail itself) or a
     * recommendation; the same fields as the detail.
     */
    public static class VideoDetailItem extends VideoDetailInfo {
    }
}
