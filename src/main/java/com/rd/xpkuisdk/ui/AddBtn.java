/*
 * Draws an add button: an outline around the whole view plus a plus sign made of two filled bars
 * crossing at the centre, each running to within margin pixels of the edges. Both paints use the
 * same border_no_checked colour.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.rd.xpkuisdk.R;

/**
 * 添加
 */
public class AddBtn extends View {
    private Paint crossPaint = new Paint();
    private Paint strokePaint = new Paint();
    /**
     * Only a default: the constructor replaces it with the borderline_width2 dimension before any
     * drawing.
     */
    private int borderWidth = 2;
    private int crossThickness = 6;
    private int margin=20;
    public AddBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        crossPaint.setColor(getResources().getColor(R.color.border_no_checked));
        crossPaint.setAntiAlias(true);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.borderline_width2);
        strokePaint.setColor(getResources().getColor(R.color.border_no_checked));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outline spans the full view bounds, and the stroke width comes from borderWidth.
        Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
        canvas.drawRect(rect, strokePaint);

        // Horizontal bar. For a 100x100 view with margin 20 and thickness 6, integer division
        // gives the rectangle (20, 47, 80, 53).
        Rect rect2 = new Rect(margin, getHeight() / 2
                - crossThickness / 2, getWidth() - margin,
                getHeight() / 2 + crossThickness / 2);
        canvas.drawRect(rect2, crossPaint);
        // Vertical bar, the same shape turned upright. In the 100x100 case it is (47, 20, 53, 80).
        rect2 = new Rect(getWidth() / 2 - crossThickness / 2,
                margin, getWidth() / 2 + crossThickness / 2,
                getHeight() - margin);
        canvas.drawRect(rect2, crossPaint);
    }
}
