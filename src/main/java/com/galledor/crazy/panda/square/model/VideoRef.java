/*
 * Carries only a video id, which reads null until setVideoid is called.
 */
package com.galledor.crazy.panda.square.model;

public class VideoRef {
    private String videoid;

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() {
        return videoid;
    }
}
