package com.rd.car.modal;

/**
 * The recorder's settings, kept together in one table (CarRecorderManager.getConfiguration()):
 * the RTSP source to relay or record, the live push URL and its buffer time in seconds, the folder
 * local recordings and the log go to, and the length of one local recording segment in ms.
 */
public class CarRecoderConfig {

    private String sourceRTSPUrl;
    private String liveUrl;
    private int liveBufferTime;
    private String localPath;
    private long itemTime;

    public String getSourceRTSPUrl() {
        return sourceRTSPUrl;
    }

    public CarRecoderConfig setSourceRTSPUrl(String sourceRTSPUrl) {
        this.sourceRTSPUrl = sourceRTSPUrl;
        return this;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public CarRecoderConfig setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
        return this;
    }

    public int getLiveBufferTime() {
        return liveBufferTime;
    }

    public CarRecoderConfig setLiveBufferTime(int liveBufferTime) {
        this.liveBufferTime = liveBufferTime;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public CarRecoderConfig setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public long getItemTime() {
        return itemTime;
    }

    public CarRecoderConfig setItemTime(long itemTime) {
        this.itemTime = itemTime;
        return this;
    }

    /**
     * Takes over every setting of config.
     */
    public void applyChange(CarRecoderConfig config) {
        sourceRTSPUrl = config.sourceRTSPUrl;
        localPath = config.localPath;
        itemTime = config.itemTime;
        applyLiveChange(config);
    }

    /**
     * Takes over the live settings only: the push URL and its buffer time.
     */
    public void applyLiveChange(CarRecoderConfig config) {
        liveUrl = config.liveUrl;
        liveBufferTime = config.liveBufferTime;
    }
}
