/*
 * Draws an ImageView's content turned the opposite way to the device orientation. The turned angle
 * is kept in degree, and a change to it triggers a redraw. onDraw applies the angle around the
 * view centre, and draws normally when the angle is 0.
 */
package com.rd.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image turned to the device orientation. Orientation is in degrees;
 * only multiples of 90 are meaningful.
 */
public class RotateImageView extends ImageView implements Rotatable {
    private int degree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // The view turns the opposite way of the device, so the image stays upright.
        int d = (360 - orientation % 360) % 360;
        // Example: orientation 90 gives (360 - 90) % 360 = 270, and 0 gives 360 % 360 = 0. For any
        // int the result lands in 0..359, so -90 gives 90. An unchanged angle causes no redraw.
        if (d != degree) {
            degree = d;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An unturned image skips the save, rotate and restore work.
        if (degree == 0) {
            super.onDraw(canvas);
            return;
        }
        // restoreToCount undoes the rotation, so drawing the framework does after this view is not
        // turned.
        int save = canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
