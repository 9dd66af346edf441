/*
 * Holds three int sensor readings as plain get/set fields; no unit or range is defined here, and
 * each defaults to 0.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class SensorData {
    private int g_sensor;
    private int direction;
    private int altitude;

    public int getG_sensor() {
        return g_sensor;
    }

    public void setG_sensor(int g_sensor) {
        this.g_sensor = g_sensor;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}
