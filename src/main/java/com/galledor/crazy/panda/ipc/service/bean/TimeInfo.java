/*
 * Pairs a system time held as a long with a timezone string. Neither the unit nor the format is
 * checked here.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * time 相关属性（系统时间、时区时间）
 */
public class TimeInfo {
    private long now;//long 系统时间
    private String timezone;//string 时区

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

}
