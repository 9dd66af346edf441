/*
 * Holds one stream id; its field has package access, unlike the other models' fields.
 */
package com.galledor.crazy.panda.live.model;

public class LiveCreateResult {

    String liveId;

    public String getLiveid() {
        return liveId;
    }

    public void setLiveid(String liveId) {
        this.liveId = liveId;
    }
}
