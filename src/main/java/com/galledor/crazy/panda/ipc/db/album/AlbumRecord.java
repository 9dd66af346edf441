/*
 * ORMLite mapping of one row in table tb_album, describing a saved media file: size, dimensions,
 * timing, location, field of view, marks and its store ID. DownloadReturnHandler fills a new
 * record from downloaded media metadata and adds it through the record DAO. Each field maps to the
 * column named in its annotation, and recordId is generated by the database. getLocalMediaPath
 * joins the external storage media directory with the store ID to locate the file on disk.
 */
package com.galledor.crazy.panda.ipc.db.album;

import android.os.Environment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable(tableName = "tb_album")
public class AlbumRecord {
    /**
     * Generated id: it stays 0 on a new record until ORMLite assigns it on insert.
     */
    @DatabaseField(generatedId = true)
    private int recordId;
    @DatabaseField(columnName = "uuid")
    private String uuid;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "size")
    private long size;
    @DatabaseField(columnName = "width")
    private int width;
    @DatabaseField(columnName = "height")
    private int height;
    /**
     * For trimmed clips this is measured from the saved file; for plain downloads it is copied
     * from the source metadata.
     */
    @DatabaseField(columnName = "duration")
    private int duration;
    @DatabaseField(columnName = "fps")
    private int fps;
    /**
     * The Java fields are camel case, but the accessors and column names use start_time and
     * end_time.
     */
    @DatabaseField(columnName = "start_time")
    private long startTime;
    @DatabaseField(columnName = "end_time")
    private long endTime;
    @DatabaseField(columnName = "path")
    private String path;
    @DatabaseField(columnName = "gps")
    private String gps;

    @DatabaseField(columnName = "mediaType")
    private String mediaType;

    /**
     * Key that locates the file under the media directory and identifies the record in completion
     * events.
     */
    @DatabaseField(columnName = "storeID")
    private String storeID;
    /**
     * Zero for plain downloads; for trimmed clips it holds the trim timestamp that also went into
     * the store ID.
     */
    @DatabaseField(columnName = "timeStamp")
    long timeStamp;
    /**
     * DownloadReturnHandler only ever writes 0 or 1 here.
     */
    @DatabaseField(columnName = "editType")//0:downloaded video;1:trimed video
    int editType;
    @DatabaseField(columnName = "continuous_photo_cnt")
    int continuous_photo_cnt;
    @DatabaseField(columnName = "record_interval")
    float record_interval;
    @DatabaseField(columnName = "fov")
    String fov;
    /**
     * JSON text of the marks, or an empty string when the count was negative or the record is a
     * trim.
     */
    @DatabaseField(columnName = "mark")
    String mark;
    /**
     * Copied as-is for plain downloads, so it can be negative; trims store 0.
     */
    @DatabaseField(columnName = "mark_count")
    int mark_count;

    public int getId() {
        return recordId;
    }

    public void setId(int id) {
        this.recordId = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEnd_time() {
        return endTime;
    }

    public void setEnd_time(long end_time) {
        this.endTime = end_time;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getStart_time() {
        return startTime;
    }

    public void setStart_time(long start_time) {
        this.startTime = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getContinuous_photo_cnt() {
        return continuous_photo_cnt;
    }

    public void setContinuous_photo_cnt(int continuous_photo_cnt) {
        this.continuous_photo_cnt = continuous_photo_cnt;
    }

    public float getRecord_interval() {
        return record_interval;
    }

    public void setRecord_interval(float record_interval) {
        this.record_interval = record_interval;
    }

    public String getFov() {
        return fov;
    }

    public void setFov(String fov) {
        this.fov = fov;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getMark_count() {
        return mark_count;
    }

    public void setMark_count(int mark_count) {
        this.mark_count = mark_count;
    }

    @Override
    public String toString() {
        // Prints only the generated id and the uuid, under the labels shown.
        return "User [id=" + recordId + ", fileName=" + uuid + "]";
    }

    /**
     * Rebuilds the directory on every call from the storage path; an unset store ID is
     * concatenated as the text null.
     */
    public String getLocalMediaPath() {
        String mediaDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ".CrazyPanda/";
        return mediaDir + getStoreID();
    }

}
