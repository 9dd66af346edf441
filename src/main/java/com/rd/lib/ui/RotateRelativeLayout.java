/*
 * Passes an orientation to each direct child that implements Rotatable and keeps the last value in
 * a field. A child RotateRelativeLayout passes it on further down, and other children are left
 * alone.
 */
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that hands an orientation on to its Rotatable children.
 */
public class RotateRelativeLayout extends RelativeLayout implements Rotatable {
    private int orientation;

    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Only direct children are visited. Deeper levels are reached only through children that
        // forward the value themselves.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Rotatable) {
                ((Rotatable) child).setOrientation(orientation);
            }
        }
    }
}
