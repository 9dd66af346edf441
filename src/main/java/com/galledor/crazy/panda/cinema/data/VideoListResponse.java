/*
 * Holds one page of a video list reply: the videos and a size count, filled through its setters
 * and read by the list subscribers.
 */
package com.galledor.crazy.panda.cinema.data;

import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

import java.util.List;

public class VideoListResponse {

    private List<RecommendItem>videolist;
    private int videosize;

    public List<RecommendItem> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<RecommendItem> videolist) {
        this.videolist = videolist;
    }

    public int getVideosize() {
        return videosize;
    }

    public void setVideosize(int videosize) {
        this.videosize = videosize;
    }
}
