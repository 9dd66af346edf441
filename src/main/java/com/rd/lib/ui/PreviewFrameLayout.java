package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width:height ratio: it takes the largest size of that ratio that fits
 * the space its parent offers (padding included). With an unbounded height the height follows
 * the width. A ratio of 0 or less (the default) measures like a plain FrameLayout.
 */
public class PreviewFrameLayout extends FrameLayout {

    private double aspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio width divided by height, e.g. 16 / 9.0
     */
    public void setAspectRatio(double ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        int height = MeasureSpec.getSize(heightMeasureSpec) - vPadding;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height <= 0) {
            height = (int) (width / aspectRatio + .5);
        } else if (width > height * aspectRatio) {
            width = (int) (height * aspectRatio + .5);
        } else {
            height = (int) (width / aspectRatio + .5);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width) + hPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height) + vPadding, MeasureSpec.EXACTLY));
    }
}
