/*
 * Plain data holder for one recommended video, with a getter and a setter for each private field
 * and no logic. Fields that are never set keep the Java defaults: null for strings, 0 for numbers.
 */
package com.galledor.crazy.panda.videodetail.bean;

/**
 * One recommended video of a sport: shown on the cinema pages and in the sport video list. index
 * is the paging cursor of the video list.
 */
public class RecommendItem {
    /**
     * Kept as long, so it holds any 64-bit cursor value without overflow.
     */
    private long index;
    private String videoid;
    private String title;
    private String introduction;
    /**
     * The thumbnail's url, kept as the raw string.
     */
    private String pictureurl;
    /**
     * Stays 0 when the response leaves the count out.
     */
    private int clickcount;

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public int getClickcount() {
        return clickcount;
    }

    public void setClickcount(int clickcount) {
        this.clickcount = clickcount;
    }
}
