/*
 * A GridView that always allows over-scrolling and caps the vertical overshoot at 60 dp, whatever
 * limit the framework passes in, while leaving the horizontal limit as given.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The picker's media grid: a GridView that may be pulled past its ends by a short distance and
 * springs back.
 */
public class BounceGridView extends GridView {
    private final int maxOverscroll;

    public BounceGridView(Context context) {
        this(context, null);
    }

    public BounceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels once at construction, e.g. 180 px at density 3.0.
        maxOverscroll = (int) (60 * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced: the incoming maxOverScrollY is ignored, so the grid
        // can overshoot by up to maxOverscroll pixels at either end.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverscroll, isTouchEvent);
    }
}
