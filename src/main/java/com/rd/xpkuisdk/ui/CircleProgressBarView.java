/*
 * A view that draws a faint full ring as the track, then an orange arc over it that starts at the
 * top and sweeps in proportion to progress. setProgress clamps the value and triggers a redraw.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small ring that fills clockwise with a download's progress (0 to 100).
 */
public class CircleProgressBarView extends View {
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 2.5f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(0x66ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width);
        arcPaint.setColor(0xffff7f00);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 130 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke width keeps the whole stroke inside the padded
        // bounds, so it is not clipped at the edges.
        float half = arcPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees (the top) and sweeps clockwise, e.g. progress 25 gives 90 degrees.
        // The float multiply keeps small values from rounding to zero: progress 1 gives 3.6
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
    }
}
