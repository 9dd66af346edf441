/*
 * Draws an image inside a rectangular outline that appears only while the view is selected. The
 * constructor reads the image and outline width from layout attributes and sets up a stroke paint.
 * onLayout derives the outline and image rectangles from the current size. onDraw paints the
 * outline when selected, then a usable bitmap or else the attribute drawable.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rd.xpkuisdk.R;

public class ExtListItemStyle extends ImageView {

    private Paint paint = new Paint();
    private Rect borderRect = new Rect();
    private Drawable drawable;
    private Bitmap bitmap;
    private Rect imageRect = new Rect();
    public boolean selected = false;

    private int borderWidth = 2;

    public ExtListItemStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values come from the ExtImage styleable, and a missing extBorderLineWidth falls back to
        // 2 pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtImage);
        if (a != null) {
            drawable = a.getDrawable(R.styleable.ExtImage_extSrc);
            borderWidth = a.getDimensionPixelSize(R.styleable.ExtImage_extBorderLineWidth, 2);
            a.recycle();
        } else {
            borderWidth = getResources().getDimensionPixelSize(
                    R.dimen.borderline_width2);
        }
        paint.setColor(getResources().getColor(R.color.main_orange));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width equals borderWidth because onLayout insets both rectangles by that same
        // amount.
        paint.setStrokeWidth(borderWidth);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (selected)
            canvas.drawRect(borderRect, paint);
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, imageRect, null);
        else if (drawable != null) {
            drawable.setBounds(imageRect);
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each rectangle is inset by borderWidth more than the last. With borderWidth 4 on a
        // 100x100 view, the outline is (4,4,96,96) and the image is (8,8,92,92).
        borderRect.set(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
        imageRect.set(borderRect.left + borderWidth, borderRect.top + borderWidth, borderRect.right - borderWidth, borderRect.bottom - borderWidth);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the local flag changes and View's own selected state is not updated, which is why
        // isSelected reads this same flag.
        this.selected = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
