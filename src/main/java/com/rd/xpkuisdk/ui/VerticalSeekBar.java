/*
 * SeekBar measured and drawn on its side so it runs vertically, with the top at maximum. Width and
 * height are swapped for measuring and sizing, and the canvas is rotated before the standard
 * drawing. Touch is handled here: moves set progress from the finger's height, and down and up
 * report start and end to the ProgressListener.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private ProgressListener progressListener;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Swapped so that SeekBar lays out its track along the view's height.
        super.onSizeChanged(h, w, oldH, oldW);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating and then shifting by the height puts the track's start at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (progressListener != null) {
                    progressListener.onProgressStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The top maps to getMax() and the bottom to 0; for example, max 100, height 400
                // and y 100 give 100 − 25 = 75, which is then clamped to 0..100.
                int curr = getMax() - (int) (getMax() * event.getY() / getHeight());
                curr = curr < 100 ? curr : 100;
                curr = curr > 0 ? curr : 0;
                updateProgress(curr);
                break;
            case MotionEvent.ACTION_UP:
                if (progressListener != null) {
                    progressListener.onProgressEnd();
                }
                break;
        }
        /** 在进度更改的时候，会触发onProgressChanged事件，可以在其中更改TextView显示的进度值等。 **/
        return true;
    }

    public void updateProgress(int progress) {
        setProgress(progress);
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
        // Re-running the size logic with the current size repositions the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressStart();

        void onProgressChanged(int progress);

        void onProgressEnd();
    }
}
