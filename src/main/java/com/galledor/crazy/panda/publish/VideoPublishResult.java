/*
 * Holds the data of a publish response. VideoPublishService unwraps it from the ApiResponse
 * through ResponseMapper, giving six string fields that stay null until set.
 */
package com.galledor.crazy.panda.publish;

public class VideoPublishResult {
    private String shortUrl;
    private String title;
    private String description;
    private String pictureUrl;
    private String videoId;
    private String introduction;

    /**
     * The accessor names use the spellings Shorturl, Pictureurl and Videoid, which differ from the
     * field names shortUrl, pictureUrl and videoId.
     */
    public String getShorturl() {
        return shortUrl;
    }

    public void setShorturl(String shorturl) {
        this.shortUrl = shorturl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getVideoid() {
        return videoId;
    }

    public void setVideoid(String videoid) {
        this.videoId = videoid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
