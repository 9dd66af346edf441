/*
 * One slot of a video thumbnail strip. Its time and both rectangles are fixed at construction, and
 * its bitmap is attached later and can be released.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One thumbnail of a video strip: the time it shows, the part of the snapshot drawn (sourceRect)
 * and where in the strip it goes (targetRect). leftCut marks the right half of a split frame,
 * locked its left half.
 */
public class CachedThumb {
    public final int time;
    public final Rect sourceRect;
    public final Rect targetRect;
    public final boolean leftCut;
    public final boolean locked;
    /**
     * null until a bitmap is attached, and null again after recycle.
     */
    public Bitmap bitmap;

    public CachedThumb(int time, Rect sourceRect, Rect targetRect, boolean leftCut, boolean locked) {
        this.time = time;
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.leftCut = leftCut;
        this.locked = locked;
    }

    /**
     * Frees the pixels unless they are already freed, then drops the reference so later code sees
     * null rather than a recycled bitmap. Calling it twice does no harm.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
