/*
 * Loads one thumbnail on a pool thread. It takes a frame-sized ARGB snapshot from the editor at
 * the given time, stores it in the view's cache with its source and target rectangles, then sends
 * message 10 so the view redraws.
 */
package com.rd.xpkuisdk.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

class ThumbLoader implements Runnable {
    final Rect dst;
    final boolean isFirst;
    final boolean isLast;
    final int position;
    final Rect src;
    final VideoThumbNailAlterView view;

    ThumbLoader(VideoThumbNailAlterView videoThumbNailAlterView, int position, Rect src, Rect dst, boolean isFirst, boolean isLast) {
        this.view = videoThumbNailAlterView;
        this.position = position;
        this.src = src;
        this.dst = dst;
        this.isFirst = isFirst;
        this.isLast = isLast;
    }

    public void run() {
        Bitmap bitmap = Bitmap.createBitmap(view.frameWidth, view.frameHeight, Bitmap.Config.ARGB_8888);
        // A missing editor or a failed snapshot frees the bitmap and leaves the cache untouched.
        if (view.editor == null || !view.editor.takeSnapshot(position, bitmap)) {
            bitmap.recycle();
            return;
        }
        view.putThumb(Integer.valueOf(position), src, dst, isFirst, isLast, bitmap);
        view.handler.sendEmptyMessage(10);
    }
}
