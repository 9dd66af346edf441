/*
 * Pairs a size count with a list of LiveItem; setting one never updates the other, so liveSize can
 * differ from liveList.size().
 */
package com.galledor.crazy.panda.live.model;

import java.util.List;

public class LiveListResponse {

    private int liveSize;
    private List<LiveItem> liveList;

    public void setLivesize(int liveSize) {
        this.liveSize = liveSize;
    }

    public int getLivesize() {
        return liveSize;
    }

    public void setLivelist(List<LiveItem> liveList) {
        this.liveList = liveList;
    }

    public List<LiveItem> getLivelist() {
        return liveList;
    }
}
