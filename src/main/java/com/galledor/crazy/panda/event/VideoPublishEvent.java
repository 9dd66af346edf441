/*
 * Holds one vidId string, which stays null until setVidId is called.
 */
package com.galledor.crazy.panda.event;

public class VideoPublishEvent {


    String vidId;

    public String getVidId() {
        return vidId;
    }

    public void setVidId(String vidId) {
        this.vidId = vidId;
    }
}
