/*
 * Each constructor sets one field and leaves the other at its default, so new
 * DownloadProgress(true) reports 0.0 percent and new DownloadProgress(50f) reports downloadedAll
 * as false; setters can change either later.
 */
package com.galledor.crazy.panda.event;

/**
 * 下载进度事件
 */
public class DownloadProgress {

    // 下载百分比
    float downloadPercent;
    boolean downloadedAll;

    public DownloadProgress(float percent) {
        this.downloadPercent = percent;
    }

    public DownloadProgress(boolean all) {
        this.downloadedAll = all;
    }

    public float getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public boolean isDownloadedAll() {
        return downloadedAll;
    }

    public void setDownloadedAll(boolean all) {
        this.downloadedAll = all;
    }
}
