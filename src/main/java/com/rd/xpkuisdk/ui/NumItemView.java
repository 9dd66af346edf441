/*
 * Draws a fixed-size badge from two fields: chosen, which follows the View's selected state, and
 * number. Both setters invalidate the view. onDraw always paints a white ring, and when chosen it
 * first paints an orange filled circle with the number centred on it.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round badge in a picker cell: an empty ring while the item is not chosen, a filled circle
 * with the item's place in the selection once it is.
 */
public class NumItemView extends View {
    private int number = 0;
    private boolean chosen = false;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumItemView(Context context) {
        this(context, null);
    }

    public NumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(0xffffffff);
        fillPaint.setColor(0xffff7f00);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Parents that pass setSelected down to their children also drive this badge.
        this.chosen = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp by default; resolveSize lets an exact size from the parent, or a smaller at-most
        // limit, override it.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by the stroke width so the ring is not clipped at the view's edge, e.g. a 44 px
        // square with a 3 px stroke gives radius 19.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (chosen) {
            canvas.drawCircle(cx, cy, r, fillPaint);
            // A zero or negative number leaves the filled circle blank.
            if (number > 0) {
                // Subtracting half of (descent + ascent) moves the baseline so the digits are
                // centred vertically on cy.
                canvas.drawText(String.valueOf(number), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
        // The ring is drawn last, over the fill, so a chosen badge keeps its white outline.
        canvas.drawCircle(cx, cy, r, ringPaint);
    }
}
