/*
 * Stores video recording settings in a twenty-slot int array addressed by fixed indices: 1-2
 * source size, 3 bitrate, 4 frame rate, 5-6 video size, 7-8 preview size, 9 option flag, 10 level
 * and 11 key-frame interval. Preview getters fall back to the video size when no preview size is
 * stored. matches compares the size, rate, level and bitrate slots, and RecordConfig uses it to
 * decide whether to copy.
 */
package com.rd.recorder.config;

import java.io.Serializable;

public class VideoConfig implements Serializable {
    private int[] settings = new int[20];

    public VideoConfig() {
    }

    public boolean matches(VideoConfig other) {
        // Uses the preview getters, so an unset preview compares by the video size it falls back
        // to.
        return getVideoWidth() == other.getVideoWidth() && getVideoHeight() == other.getVideoHeight() && getPreviewWidth() == other.getPreviewWidth() && getPreviewHeight() == other.getPreviewHeight() && getFrameRate() == other.getFrameRate() && getLevel() == other.getLevel() && getBitrate() == other.getBitrate();
    }

    @Override
    public String toString() {
        return String.format("vw:%d,vh:%d,pw:%d,ph:%d,bitrate:%d,frame rate:%d", new Object[]{Integer.valueOf(getVideoWidth()), Integer.valueOf(getVideoHeight()), Integer.valueOf(getPreviewWidth()), Integer.valueOf(getPreviewHeight()), Integer.valueOf(getBitrate()), Integer.valueOf(getFrameRate())});
    }

    public VideoConfig(int[] settings2) {
        // A shorter array leaves the remaining slots at 0; one longer than 20 throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(settings2, 0, this.settings, 0, settings2.length);
    }

    public void setBitrate(int bitrate) {
        this.settings[3] = bitrate;
    }

    public int getBitrate() {
        return this.settings[3];
    }

    public void setFrameRate(int framerate) {
        this.settings[4] = framerate;
    }

    public int getFrameRate() {
        return this.settings[4];
    }

    public void setKeyFrameInterval(int interval) {
        // Zero or negative intervals are ignored and the stored value is kept.
        if (interval > 0) {
            this.settings[11] = interval;
        }
    }

    public void setSourceSize(int width, int height) {
        this.settings[1] = width;
        this.settings[2] = height;
    }

    public void setPreviewSize(int width, int height) {
        setPreviewSize(width, height, false);
    }

    public void setPreviewSize(int width, int height, boolean autosetVideoSize) {
        this.settings[7] = width;
        this.settings[8] = height;
        // The video size is only ever reduced here. With video 480x640 and preview 240x320, 640 >
        // 320, so the video becomes 240x320. With preview 720x1280, it stays 480x640.
        if (autosetVideoSize && Math.max(getVideoWidth(), getVideoHeight()) > Math.max(getPreviewWidth(), getPreviewHeight())) {
            setVideoSize(width, height);
        }
    }

    public void setVideoSize(int width, int height) {
        this.settings[5] = width;
        this.settings[6] = height;
    }

    public int getVideoWidth() {
        return this.settings[5];
    }

    public int getVideoHeight() {
        return this.settings[6];
    }

    public int getLevel() {
        return this.settings[10];
    }

    /**
     * Both presets use 480x640. hiq=true picks the lower bitrate, 524288 at 15 fps, and false
     * picks 2097152 at 24 fps.
     */
    public void setPreset(boolean hiq) {
        if (hiq) {
            setBitrate(524288);
            setFrameRate(15);
            setVideoSize(480, 640);
            return;
        }
        setBitrate(2097152);
        setFrameRate(24);
        setVideoSize(480, 640);
    }

    public int[] getSettings() {
        return this.settings;
    }

    public int getPreviewWidth() {
        // A stored 0 means unset, so the video width is returned instead.
        return this.settings[7] == 0 ? getVideoWidth() : this.settings[7];
    }

    public int getPreviewHeight() {
        return this.settings[8] == 0 ? getVideoHeight() : this.settings[8];
    }

    public void setOption(boolean val) {
        // Stored as 1 or 0, and isOption treats only 1 as true.
        this.settings[9] = val ? 1 : 0;
    }

    public boolean isOption() {
        return this.settings[9] == 1;
    }
}
