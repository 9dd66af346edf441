/*
 * Plain mutable bean for one music file in the music screens. Every field starts as null or 0 and
 * is filled through the setters by the code that builds it.
 */
package com.rd.xpkuisdk.model;

/**
 * A music file of the music screens (local scan, download history, web download): id, file path,
 * title, artist, duration in ms, the download's save path and a detail line.
 */
public class DownloadItem {
    private long id;
    private String path;
    private String title;
    private String artist;
    /**
     * Milliseconds as a long. MusicEntry narrows it to int, so values above Integer.MAX_VALUE
     * (about 24.8 days) would wrap.
     */
    private long duration;
    private String savePath;
    private String detail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
