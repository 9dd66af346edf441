/*
 * Mutable settings for one media clip: name, path and duration, a volume that starts at 50, start
 * and end times that start at 0, and a mute flag.
 */
package com.rd.xpkuisdk.model;

/**
 * 多媒体片段信息。
 */
public class MediaClipInfo {
    private String name;//名字。
    private String path;//路径。
    private long duration;//时长。
    private int volume = 50;//音量。
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Muting is a separate flag; setMuted leaves the stored volume unchanged, so the volume
     * survives a mute and unmute.
     */
    private boolean muted = false;

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }


    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
