/*
 * Holds one stream id; unlike the other models, its accessors use camel case, as in getLiveId.
 */
package com.galledor.crazy.panda.live.model;

public class LiveExitResponse {

    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
