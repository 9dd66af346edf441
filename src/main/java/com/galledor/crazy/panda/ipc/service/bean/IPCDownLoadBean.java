/*
 * Tracks one download: its URL, local file name, byte counts, speed, status, error code, an
 * optional IPCCommand and a source object of type T. getProgress and getBufferFileName are derived
 * from the stored fields rather than kept as state. The class is Serializable, so Java
 * serialization also needs the T source and the command to be serializable, or writing the object
 * fails.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

import java.io.Serializable;

public class IPCDownLoadBean<T> implements Serializable{
    private int status;

    private String thumb;
    private String showName;

    private T source;

    /**
     * sync is set true by the constructor and otherwise changes only through setSync.
     */
    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * size is the total byte count and downloaded the bytes so far; getProgress divides one by the
     * other.
     */
    private long size;
    private long downloaded;
    private int speed;
    private String fileName;

    private String downloadUrl;
    private int errorCode;
    private IPCCommand<?> command;

    private boolean sync;

    /**
     * Starts with sync true; every other field keeps its default (0 or null) until set.
     */
    public IPCDownLoadBean(String downloadUrl,String fileName) {
        this.downloadUrl = downloadUrl;
        sync = true;
        this.fileName = fileName;
    }

    public IPCCommand<?> getCommand() {
        return command;
    }

    public void setCommand(IPCCommand<?> command) {
        this.command = command;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getProgress(){
        // Gives an integer percent: 0 while size is 0, otherwise downloaded*100/size truncated.
        // For example, 250 of 1000 bytes gives 25, and 999 of 1000 gives 99.
        return size==0?0: (int) (downloaded*100/size);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSpeed() {
        // Returns the magnitude, so a speed stored as negative reads as positive, while setSpeed
        // keeps whatever sign it gets.
        return Math.abs(speed);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public T getSource() {
        return source;
    }

    public void setSource(T source) {
        this.source = source;
    }

    public void initDownloadInfo(String showName,String thumb){
        // Sets only the two display fields and leaves all download state untouched.
        setShowName(showName);
        setThumb(thumb);
    }

    public String getFileName() {
        return fileName;
    }
    public String getBufferFileName(){
        // Appends ".cp" to fileName, so clip.mp4 becomes clip.mp4.cp; a null fileName gives
        // "null.cp".
        return fileName+".cp";
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // Leaves out sync and command.
        return "IPCDownLoadBean{" +
                "errorCode=" + errorCode +
                ", status=" + status +
                ", thumb='" + thumb + '\'' +
                ", showName='" + showName + '\'' +
                ", source=" + source +
                ", size=" + size +
                ", downloaded=" + downloaded +
                ", speed=" + speed +
                ", fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
