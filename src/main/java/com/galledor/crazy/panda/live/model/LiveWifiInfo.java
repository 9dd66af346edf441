/*
 * Holds one network name and its password as a mutable bean with a no-argument constructor and a
 * getter and setter per field, so it can be written out as JSON and read back.
 */
package com.galledor.crazy.panda.live.model;

/**
 * The network and password last used to start a live, kept as JSON ("ssid", "pwd") in
 * SettingsPrefs so StartLiveActivity can offer the password again for the same network.
 */
public class LiveWifiInfo {

    private String ssid;
    private String pwd;

    /**
     * For fastjson, which builds the object through the setters.
     */
    public LiveWifiInfo() {
    }

    /**
     * Neither value is checked, so either one may be null.
     */
    public LiveWifiInfo(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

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
}
