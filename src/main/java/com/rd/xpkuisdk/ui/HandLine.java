/*
 * Vertical track with a draggable handle that selects a slice of the view's height. setRange
 * places the handle from fractions of the height. onDraw paints a 10-pixel bar down the centre and
 * the handle drawable over the handle rectangle. onTouchEvent moves the handle with the finger,
 * reports its new fractions to a RangeListener, and signals when a drag ends on release.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rd.xpkuisdk.R;

public class HandLine extends View {
    private Paint paint = new Paint();
    private Rect handleRect = new Rect();
    private Drawable handleDrawable;
    private RangeListener rangeListener;
    private boolean dragging = false;

    public interface RangeListener {
        public void onRangeChanged(double start, double end);

        public void onRangeEnd();
    }

    public HandLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public HandLine(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context c) {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        handleDrawable = getResources().getDrawable(R.drawable.handline);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The bar spans the full height of the view in its own coordinates.
        Rect r = new Rect(getWidth() / 2 - 5, 0, getWidth() / 2 + 5, getHeight());
        canvas.drawRect(r, paint);
        handleDrawable.setBounds(handleRect);
        handleDrawable.draw(canvas);
    }

    // start, end: 0~1
    public void setRange(double start, double end) {
        // Fractions are scaled by the current height, so before layout (height 0) the handle is
        // empty. With height 200, a range of 0.25 to 0.5 gives rows 50 to 100.
        int top = (int) (getHeight() * start);
        int bottom = (int) (getHeight() * end);
        handleRect.set(0, top, getWidth(), bottom);
        invalidate();
    }

    public void setRangeListener(RangeListener l) {
        rangeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // A drag starts only when the press lands strictly inside the handle's vertical
                // span; x is ignored.
                if (handleRect.top < event.getY() && event.getY() < handleRect.bottom) {
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (rangeListener != null && handleRect.top < event.getY()
                        && event.getY() < handleRect.bottom) {
                    // The sum reduces to y minus half the handle height, which centres the handle
                    // on the finger. A 40-pixel handle touched at y=120 moves to rows 100 to 140.
                    int newY = (int) (event.getY() - (handleRect.top + handleRect.height() / 2));
                    newY += handleRect.top;
                    // A move that would push the handle past either end is dropped rather than
                    // clamped. Points outside the handle are ignored, so a fast finger can leave
                    // it behind.
                    if (newY >= 0 && newY + handleRect.height() <= getHeight()) {
                        handleRect.set(handleRect.left, newY, handleRect.right, newY + handleRect.height());
                        double start = handleRect.top + 0.0;
                        double end = handleRect.bottom + 0.0;
                        // The reported values are the handle's top and bottom as fractions of the
                        // view height, the same scale setRange takes.
                        rangeListener.onRangeChanged(start / getHeight(), end / getHeight());
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rangeListener != null && handleRect.top < event.getY()
                        && event.getY() < handleRect.bottom) {

                    int newY = (int) (event.getY() - (handleRect.top + handleRect.height() / 2));
                    newY += handleRect.top;

                    if (newY >= 0 && newY + handleRect.height() <= getHeight()) {
                        handleRect.set(handleRect.left, newY, handleRect.right, newY + handleRect.height());
                        double start = handleRect.top + 0.0;
                        double end = handleRect.bottom + 0.0;
                        rangeListener.onRangeChanged(start / getHeight(), end / getHeight());
                    }
                    invalidate();

                }
                // The drag is reported ended on release, once the last range has been sent.
                if (dragging && rangeListener != null)
                    rangeListener.onRangeEnd();
                dragging = false;
                break;

            // Any other action value resets the drag, so no end is reported for it.
            default:
                dragging = false;
                break;
        }

        // Redraws during a drag because the move branch changes the handle without invalidating.
        if (dragging)
            invalidate();
        return true;
    }
}
