/*
 * Shows a thumbnail bitmap and, while selected, covers it with a translucent orange fill. The
 * constructor sizes stroke paints from the borderline_width2 dimension and prepares the fill
 * paint. onLayout fits the image rectangle to the view, and onDraw paints the bitmap and then the
 * fill over that same rectangle. setBitmap stores the thumbnail and redraws at once, while
 * setSelected delays its redraw. getBitmap returns a rendering of the whole view rather than the
 * stored thumbnail.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.rd.xpkuisdk.R;

public class ExtListItemView extends View {
    private Paint borderPaint = new Paint();
    private Paint selectedBorderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Rect borderRect = new Rect();
    private Bitmap bitmap;
    private Rect imageRect = new Rect();
    public boolean selected = false;
    private int borderWidth = 2;

    public ExtListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = getResources().getDimensionPixelSize(
                R.dimen.borderline_width2);
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        selectedBorderPaint.setColor(getResources().getColor((R.color.border_no_checked)));
        selectedBorderPaint.setAntiAlias(true);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(borderWidth);


        fillPaint.setColor(getResources().getColor(R.color.transparent_orange));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (selected) {
        }
        // The fill is drawn after the bitmap so the highlight sits on top of the image. A recycled
        // or missing bitmap is skipped, but the fill still appears.
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, imageRect, null);
        if (selected) {
            canvas.drawRect(imageRect, fillPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Covers the whole view in its own coordinates, wherever it sits in the parent.
        borderRect.set(0, 0, getWidth(), getHeight());
        // The image inset is two pixels less than the border width. A width of 4 on a 100x80 view
        // gives imageRect (2,2,98,78).
        int inner = borderWidth - 2;
        imageRect.set(borderRect.left + inner, borderRect.top + inner,
                borderRect.right - inner, borderRect.bottom - inner);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The redraw runs 100 ms later on the view's thread, so isSelected reports the new value
        // before the highlight changes on screen.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 100);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The thumbnail passed to setBitmap (null while none is loaded).
     */
    public Bitmap getPreviewImage() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        // Builds and returns the drawing cache, so the result includes the selection fill and has
        // the view's size rather than the thumbnail's.
        buildDrawingCache();
        return super.getDrawingCache();
    }

}
