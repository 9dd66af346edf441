package com.rd.car.modal;

/**
 * A video track's settings in the fixed 20-slot array the native side reads and fills (the layout
 * of com.rd.recorder.config.VideoConfig): 3 bit rate, 4 frame rate, 5-6 video size.
 */
public class VideoConfiguration {
    private int[] configuration = new int[20];

    public VideoConfiguration() {
    }

    /**
     * Copies the slots, so the new configuration does not share the array.
     */
    public VideoConfiguration(int[] configuration) {
        System.arraycopy(configuration, 0, this.configuration, 0, configuration.length);
    }

    /**
     * Returns the live array, so the native side fills this configuration through it.
     */
    public int[] getConfiguration() {
        return configuration;
    }

    public int getVideoWidth() {
        return configuration[5];
    }

    public int getVideoHeight() {
        return configuration[6];
    }

    public int getBitrate() {
        return configuration[3];
    }

    public int getFrameRate() {
        return configuration[4];
    }

    /**
     * Two videos can be joined without re-encoding when their frames have the same size.
     */
    public boolean equalsForFastJoin(VideoConfiguration other) {
        return other != null && getVideoWidth() == other.getVideoWidth() && getVideoHeight() == other.getVideoHeight();
    }

    @Override
    public String toString() {
        return String.format("vw:%d,vh:%d,bitrate:%d,frame rate:%d", getVideoWidth(), getVideoHeight(), getBitrate(), getFrameRate());
    }
}
