/*
 * Extends the platform SeekBar with marker positions, in progress units, that onDraw paints as
 * short vertical ticks across the track and that onTouchEvent treats as snap targets. Both paths
 * map a value to x through markerX, so drawing and hit-testing agree on where a marker sits. When
 * a finger lifts within slop of a tick, normal SeekBar handling runs first, then the progress is
 * forced to that marker and passed to the SeekListener. Any other touch is left entirely to
 * SeekBar.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The editor's playback seek bar: a SeekBar that also draws markers (clip junctions, in the same
 * unit as the progress) as ticks on the track. A tap close to a marker jumps to it and reports it
 * to the SeekListener.
 */
public class RdSeekBar extends SeekBar {

    public interface SeekListener {
        void onSeek(int position);
    }

    private int[] markers;
    private SeekListener seekListener;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RdSeekBar(Context context) {
        this(context, null);
    }

    public RdSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(0xffffffff);
        // Stroke width is 2 dp in pixels via the display density, e.g. 4 px on a density-2 screen.
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Positions to mark, or null for none.
     */
    public void setMarkers(int[] markers) {
        this.markers = markers;
        // The array is kept by reference, so changes made to it later show only on the next
        // redraw.
        invalidate();
    }

    public void setMarks(int[] marks) {
        setMarkers(marks);
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    private float markerX(int value) {
        int max = getMax();
        if (max <= 0) {
            // With no range, every marker sits at the track's left edge.
            return getPaddingLeft();
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // The fraction of max is clamped to 0..1, so out-of-range markers pin to the track ends;
        // e.g. max 1000, value 250, a 400 px track and 20 px left padding give x 120.
        return getPaddingLeft() + track * Math.min(1f, Math.max(0f, value / (float) max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (markers != null && event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            // Tolerance of 8 dp either side of a tick; the first marker in the array within it
            // wins.
            float slop = 8 * getResources().getDisplayMetrics().density;
            for (int m : markers) {
                if (Math.abs(markerX(m) - event.getX()) <= slop) {
                    // Super runs before setProgress, so the progress SeekBar derives from the
                    // finger's x is overwritten by the exact marker value.
                    boolean handled = super.onTouchEvent(event);
                    setProgress(m);
                    if (seekListener != null) {
                        seekListener.onSeek(m);
                    }
                    return handled;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markers == null) {
            return;
        }
        float cy = getHeight() / 2f;
        float half = 4 * getResources().getDisplayMetrics().density;
        for (int m : markers) {
            float x = markerX(m);
            canvas.drawLine(x, cy - half, x, cy + half, markerPaint);
        }
    }
}
