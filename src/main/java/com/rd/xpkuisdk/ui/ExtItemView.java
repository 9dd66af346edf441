/*
 * Draws a selection badge in the top-right corner of a view while it is marked selected. The badge
 * drawable's intrinsic size is read once in the constructor; onLayout uses it and the view's size
 * to place the badge, and onDraw paints it only while the flag is set. setSelected stores the flag
 * and repaints after a delay.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.rd.xpkuisdk.R;

public class ExtItemView extends View {
    private Paint paint = new Paint();  // 画笔
    private Rect bounds = new Rect();   // 标准大小
    private Rect selectedBounds = new Rect();   // 选择大小
    private boolean selected = false;
    private int borderWidth = 5;
    private int[] selectedSize = new int[2];
    private Drawable selectedDrawable;

    public ExtItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.borderline_width4);
        paint.setColor(getResources().getColor(R.color.transparent_black80));
        paint.setAntiAlias(true);

        selectedDrawable = getResources().getDrawable(R.drawable.media_item_selected);
        selectedSize[0] = selectedDrawable.getIntrinsicWidth();
        selectedSize[1] = selectedDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Enables anti-aliasing and bitmap filtering so the badge is smoothed when scaled to
        // selectedBounds.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (selected) {
            selectedDrawable.setBounds(selectedBounds);
            selectedDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Converts the layout box to local coordinates, giving (0, 0, width, height).
        bounds.set(left - getLeft(), top - getTop(), right - getLeft(), bottom
                - getTop());

        // Insets the badge 8 px from the top and right: a 200 px wide view and a 40×40 badge give
        // (152, 8, 192, 48).
        selectedBounds.set(bounds.right - selectedSize[0] - 8, 8, bounds.right - 8, 8 + selectedSize[1]);
    }

    @Override
    public void setSelected(boolean selected) {
        // View.setSelected is not called, so only this flag drives the badge; isSelected reflects
        // it at once, while the repaint waits 200 ms.
        this.selected = selected;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                invalidate();
            }
        }, 200);
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }
}
