/*
 * Holds a Wi-Fi configuration: ssid, password, an int enable value, and a frequency string with
 * its list of frequency options. The fields are plain get/set, and nothing checks that frequency
 * appears in frequency_capacity.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

/**
 * WIFI配置
 */
public class WifiConfig {
    private String ssid;
    private String pwd;
    /**
     * enable is an int, not a boolean, and which numbers mean on is not defined here.
     */
    private int enable;
    private String frequency;
    private List<String> frequency_capacity;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public List<String> getFrequency_capacity() {
        return frequency_capacity;
    }

    public void setFrequency_capacity(List<String> capacity) {
        this.frequency_capacity = capacity;
    }
}
