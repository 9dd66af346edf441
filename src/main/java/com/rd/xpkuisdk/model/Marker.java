/*
 * Pairs a time in ms with the point where a mark is drawn on the strip. The time can be changed,
 * and the Point object is fixed, although its x and y fields can still be changed through
 * getPoint.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Point;

/**
 * A point of the thumbnail strip (a split or trim mark): its time in ms and where it is drawn.
 */
public class Marker {
    private int time;
    private final Point point;

    public Marker(int time, Point point) {
        this.time = time;
        this.point = point;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Point getPoint() {
        return point;
    }
}
