/*
 * ViewPager with touch handling switched off, so pages change only from code such as
 * setCurrentItem. It also keeps a scroll duration seeded from the screen height.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class ExtViewPagerNoScroll extends ViewPager {
    private int scrollDuration = 300;

    public ExtViewPagerNoScroll(Context context) {
        super(context);
        initDuration(context);
    }

    public ExtViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDuration(context);
    }

    private void initDuration(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Half the display height in pixels, so a 1920-pixel-high display gives 960.
        scrollDuration = dm.heightPixels / 2;
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    /**
     * Returning false here and in onTouchEvent lets touches pass through to the page content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

}
