/*
 * Holds the sharing data for one video and is the type ShareInfoService returns. ShareDialog uses
 * the short URL as link, site URL and title URL, the picture URL as image, the title as heading
 * and in Weibo text, and the introduction as share text.
 */
package com.galledor.crazy.panda.share;

public class ShareInfo {
    private String shortUrl;
    private String title;
    private String description;
    private String pictureUrl;
    private String videoId;
    private String introduction;

    public String getShorturl() {
        return shortUrl;
    }

    public void setShorturl(String shortUrl) {
        this.shortUrl = shortUrl;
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

    public void setPictureurl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getVideoid() {
        return videoId;
    }

    public void setVideoid(String videoId) {
        this.videoId = videoId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
