/*
 * Mutable holder for the body of the publish call. PublishVideoFunc fills it through the setters,
 * and VideoPublishService posts it as the request body.
 */
package com.galledor.crazy.panda.publish;

public class PublishVideoRequest {


    private String videoId;
    private String uid;
    private String description;
    private  String pictureUrl;
    private String videoUrl;
    /**
     * channel is the only int field and takes the activity's selectedPlatform; every other field
     * is a String.
     */
    private int channel;
    /**
     * PublishVideoFunc sets this to an empty string rather than leaving it null.
     */
    private String location;
    private String resolution;

    /**
     * With this constructor, the string fields stay null and channel stays 0 until the setters
     * run.
     */
    public PublishVideoRequest() {
    }

    public PublishVideoRequest(String vid, String sig, String desc, String picurl, String videourl, int channel, String location, String reso) {
    }
    /**
     * The accessor names use the spellings Videoid, Pictureurl and Videourl, which differ from the
     * field names videoId, pictureUrl and videoUrl.
     */
    public String  getVideoid() {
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

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
