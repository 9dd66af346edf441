/*
 * Mutable holder for one chart entry: an integer progress, the Point and RectF where it is drawn,
 * and a public double py that callers read and write directly.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * 进度信息。
 */
public class ChartItem {
    private int progress;//进度
    private Point point;//坐标
    private RectF rectBounds;//区域
    public double py;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public RectF getRectBounds() {
        return rectBounds;
    }

    public void setRectBounds(RectF rectBounds) {
        this.rectBounds = rectBounds;
    }

    @Override
    public String toString() {
        // Formats rectBounds with toShortString, so a rectangle must have been set before this is
        // called.
        return "ChartProgressInfo [nProgress=" + progress + ", pPoint=" + point + ", mRectF=" + rectBounds.toShortString() + ", py=" + py + "]";
    }

}
