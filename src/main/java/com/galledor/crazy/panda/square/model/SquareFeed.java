/*
 * Wraps a page of the square feed: two counts and the list of SquareItem entries.
 */
package com.galledor.crazy.panda.square.model;

import java.util.List;

public class SquareFeed {
    /**
     * livesize and videosize are stored independently; nothing here ties videosize to
     * videolist.size().
     */
    private int livesize;
    private int videosize;
    private List<SquareItem> videolist;

    public int getLivesize() {
        return livesize;
    }

    public void setLivesize(int livesize) {
        this.livesize = livesize;
    }

    public void setVideosize(int videosize) {
        this.videosize = videosize;
    }

    public int getVideosize() {
        return videosize;
    }

    public void setVideolist(List<SquareItem> videolist) {
        this.videolist = videolist;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<SquareItem> getVideolist() {
        return videolist;
    }
}
