/*
 * A ListView whose measured size can be forced to fixed pixel values. setPopupSize stores them and
 * requests a layout, and onMeasure then swaps in EXACTLY specs for any side set above zero.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The album (bucket) list in the picker's popup. setPopupSize fixes its width and/or height in
 * pixels (0 leaves that side to the layout).
 */
public class BucketListView extends ListView {
    private int popupWidth = 0;
    private int popupHeight = 0;

    public BucketListView(Context context) {
        super(context);
    }

    public BucketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A value of zero or below leaves that side measured from the parent's own spec.
     */
    public void setPopupSize(int width, int height) {
        this.popupWidth = width;
        this.popupHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec makes the list take this size whatever the parent offers or the content
        // needs.
        if (popupWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(popupWidth, MeasureSpec.EXACTLY);
        }
        if (popupHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(popupHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
