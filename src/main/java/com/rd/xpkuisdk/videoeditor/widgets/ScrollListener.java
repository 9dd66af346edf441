package com.rd.xpkuisdk.videoeditor.widgets;

import android.view.View;

/**
 * Listener for scrolling
 */
public interface ScrollListener {
    /**
     * Called when scrolling
     *
     * @param view
     * @param x
     * @param y
     * @param programmatic Whether scroll was initiated programmatically
     */
    public void onScrollChanged(View view, int x, int y, boolean programmatic);

    /**
     * Called after scrolling stops
     *
     * @param view
     * @param x
     * @param y
     * @param programmatic Whether scroll was initiated programmatically
     */
    public void onScrollEnd(View view, int x, int y, boolean programmatic);


    /**
     * Called when the view is touched
     *
     * @param view
     * @param x
     * @param y
     * @param programmatic Whether scroll was initiated programmatically
     */
    public void onTouchScroll(View view, int x, int y, boolean programmatic);
}
