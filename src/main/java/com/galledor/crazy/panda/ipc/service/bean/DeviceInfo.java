/*
 * Holds a device's descriptive strings (name, serial, hardware and software values, and a
 * push-stream port) as a plain mutable bean with getters and setters and no validation of any
 * value.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class DeviceInfo {
    private String devName;
    private String hard;
    private String sn;
    private String soft;
    /**
     * The port is stored as a String rather than a number, so callers have to parse it themselves.
     */
    private String push_stream_port;

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getHard() {
        return hard;
    }

    public void setHard(String hard) {
        this.hard = hard;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSoft() {
        return soft;
    }

    public void setSoft(String soft) {
        this.soft = soft;
    }

    public String getPush_stream_port() {
        return push_stream_port;
    }

    public void setPush_stream_port(String push_stream_port) {
        this.push_stream_port = push_stream_port;
    }
}
