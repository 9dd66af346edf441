/*
 * Describes one media file on the device, covering size, timing, resolution, path, uuid and edit
 * details, plus album UI state. From path, uuid, editType and timeStamp it derives display names,
 * a store ID, a local path under external storage, and HTTP URLs built on
 * RetrofitClients.getIpcHost(). Getters such as getEnd_time and getMark_count use underscore names
 * that differ from the camelCase fields behind them.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import android.os.Environment;
import android.text.TextUtils;

import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.ipc.base.RetrofitClients;

import java.io.File;
import java.io.Serializable;

/**
 * 媒体文件描述信息
 */
public class IPCMediaBean implements Serializable {


    /**
     * duration, fps, width and height are ints and size is a long, all 0 when unset.
     */
    int duration;
    //结束时间
    long endTime;
    //帧速率
    int fps;
    // 对应媒体文件的GPS信息
    String gps;
    // 媒体分辨率 高
    int height;
    //媒体文件路径
    String path;
    //媒体文件大小
    long size;
    //开始时间
    long startTime;

    //媒体类型
    String type;
    //媒体文件UUID
    String uuid;
    //媒体分辨率 宽
    int width;
    //媒体文件类型
    String mediaType;

    String fov;//the fov of the camera
    float recordInterval;// record interval
    int continuousPhotoCount;//number of photos
    /**
     * markCount backs getMark_count and is kept apart from mark, which carries its own count.
     */
    int markCount;
    MarkInfo mark;
    /**
     * Selects how getStoreID builds the ID: 0 and 1 give uuid-based names, 2 returns path
     * unchanged, and any other value gives an empty string.
     */
    int editType;

    float trimStart;
    float trimEnd;

    /**
     * Album click and chosen state travel with the media data; both stay null until set.
     */
    AlbumConstants.ItemClickState itemClickState;
    AlbumConstants.ItemChosenState itemChosenState;

    boolean downloaded;

    int categoryIndex;

    /**
     * Spliced into trim names and store IDs; left at 0, a trimmed ID carries _0.
     */
    long timeStamp;

    public float getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }
    public MarkInfo getMark() {
        return mark;
    }

    public void setMark(MarkInfo mark) {
        this.mark = mark;
    }

    public int getMark_count() {
        return markCount;
    }

    public void setMark_count(int mark_count) {
        this.markCount = mark_count;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getContinuous_photo_cnt() {
        return continuousPhotoCount;
    }

    public void setContinuous_photo_cnt(int continuous_photo_cnt) {
        continuousPhotoCount = continuous_photo_cnt;
    }

    public float getRecord_interval() {
        return recordInterval;
    }

    public void setRecord_interval(float record_interval) {
        recordInterval = record_interval;
    }

    public String getFov() {
        return fov;
    }

    public void setFov(String fov) {
        this.fov = fov;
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

    public void setMediaType(String mediatype) {
        mediaType = mediatype;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public AlbumConstants.ItemChosenState getItemChosenState() {
        return itemChosenState;
    }

    public void setItemChosenState(AlbumConstants.ItemChosenState itemChosenState) {
        this.itemChosenState = itemChosenState;
    }

    public AlbumConstants.ItemClickState getItemClickState() {
        return itemClickState;
    }

    public void setItemClickState(AlbumConstants.ItemClickState itemClickState) {
        this.itemClickState = itemClickState;
    }

    public String getShowFileName(){
        // Drops everything up to and including the first '/', so DCIM/a/b.mp4 gives a/b.mp4. A
        // path without '/' comes back whole, and a null or empty path gives "".
        String path = getPath();
        String tag = "";
        if(TextUtils.isEmpty(path)){
            tag = "";
        }else{
            if(path.contains("/")){
                tag = path.substring(path.indexOf('/')+1);
            }else{
                tag = path;
            }
        }
        return tag;
    }

    public String composeTrimShowName(){
        // Inserts _timeStamp before the first '.' of the show name, so DCIM/a/b.mp4 with timeStamp
        // 5 gives a/b_5.mp4; an empty show name gives "".
        String showName = getShowFileName();
        String result = "";
        if(TextUtils.isEmpty(showName)){
            result = "";
        }else{
            int index = showName.indexOf(".");
            String str1 = showName.substring(0,index);
            String str2 = showName.substring(index);
            result = str1+"_"+timeStamp+str2;
        }
        return result;
    }

    public String getLocalMediaPath(){
       // Joins the external storage root, a dot-named folder and getStoreID(), so the result
       // depends on editType and timeStamp at call time.
       String result = Environment.getExternalStorageDirectory().getPath()+File.separator+".CrazyPanda/";
       result+=getStoreID();
       return result;
    }
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
     * For editType 0, uuid u1 and path DCIM/a.mp4 give u1_DCIM_a.mp4. For editType 1 with
     * timeStamp 7 they give u1_DCIM_a_7.mp4, with the stamp placed before the first '.'.
     */
    public String getStoreID(){
        String id = "";
        if(editType==0) {
            String fileName = "";

            if(!TextUtils.isEmpty(path)) {
                fileName = path.replace('/', '_');
            }

            // An empty path gives the uuid followed by '_', and a null uuid turns into the text
            // "null".
            id = uuid+"_"+fileName;
        }else if(editType==1){
            String firstPart = "";
            String secondPart = "";

            if(!TextUtils.isEmpty(path)){
                String fileName = path.replace('/', '_');
                // The index is found in path but used on fileName; this works because replace
                // swaps single characters and keeps the length.
                int index = path.indexOf('.');
                firstPart = fileName.substring(0,index);
                secondPart = fileName.substring(index);
            }
            id = uuid+"_"+firstPart+"_"+timeStamp+secondPart;
        }else if(editType==2){
            id = getPath();
        }
        return id;
    }

    /**
     * Gives the same result as getStoreID's editType 0 branch, whatever editType holds.
     */
    public String composeNormalStoreID() {
        String fileName = "";
        if(!TextUtils.isEmpty(path)) {
            fileName = path.replace('/', '_');
        }

        return uuid+"_"+fileName;
    }

    /**
     * Matches getStoreID's editType 1 branch but takes the timestamp as an argument instead of
     * reading timeStamp.
     */
    public String composeTrimStoreID(long timestamp) {
        String firstPart = "";
        String secondPart = "";

        if(!TextUtils.isEmpty(path)){
            String fileName = path.replace('/', '_');
            int index = path.indexOf('.');
            firstPart = fileName.substring(0,index);
            secondPart = fileName.substring(index);
        }
        return uuid+"_"+firstPart+"_"+timestamp+secondPart;
    }

    /**
     * 媒体url
     */
    public String getMediaUrl(){
        // The device address comes from RetrofitClients.getIpcHost(); path is appended as is, with no leading '/'.
        return String.format("%s%s", "http://" + RetrofitClients.getIpcHost() + "/", path);
    }

    /**
     * 缩略图 url
     */
    public String getThumbUrl(){
        return String.format("%sthumb?path=/%s", "http://" + RetrofitClients.getIpcHost() + "/api/", path);
    }

    /***
     *  微视频 url
     */
    public String getMicroVideoUrl(){
        // Same base as getMediaUrl, with ?extend=1 appended.
        return String.format("%s%s?extend=1", "http://" + RetrofitClients.getIpcHost() + "/", path);
    }
}
