/*
 * Holds a recording status string and an int duration as plain get/set fields, which default to
 * null and 0.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * 录制状态信息
 */
public class RecordStatus {

    private String status;

    private int duration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
