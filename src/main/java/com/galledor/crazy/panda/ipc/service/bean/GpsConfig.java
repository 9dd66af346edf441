/*
 * Holds gps and gps_capacity as two plain strings; here the capacity is one string, not a list as
 * in BuzzerConfig.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class GpsConfig {
    private String gps;

    private String gps_capacity;

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGps_capacity() {
        return gps_capacity;
    }

    public void setGps_capacity(String gps_capacity) {
        this.gps_capacity = gps_capacity;
    }
}
