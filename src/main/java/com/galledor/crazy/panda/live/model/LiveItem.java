/*
 * Holds one entry of the live list. LiveListAdapter shows every LiveItem in its list as a content
 * row and reads its id, title, picture, watch count and user to fill that row.
 */
package com.galledor.crazy.panda.live.model;

public class LiveItem {

    private String liveId;
    private String title;
    private String pictureUrl;
    private String liveUrl;
    private int watchCount;
    /**
     * Must be set before the item reaches LiveListAdapter, which calls getUser() without a null
     * check.
     */
    private LiveUser user;
    private int index;

    public void setLiveid(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveid() {
        return liveId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPictureurl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureurl() {
        return pictureUrl;
    }

    public void setLiveurl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveurl() {
        return liveUrl;
    }

    public void setWatchcount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getWatchcount() {
        return watchCount;
    }

    public void setUser(LiveUser user) {
        this.user = user;
    }

    public LiveUser getUser() {
        return user;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
