/*
 * Draws a radio button as a flat square: it fills with the square_bg colour, outlines itself with
 * a 4 px border when checked, and centres the square_text label over a transparent_white wash.
 * onSizeChanged keeps the border rectangle matched to the view size, and setSquareBackgroundColor
 * swaps the fill and redraws.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.rd.xpkuisdk.R;

public class SquareView extends RadioButton {
    private String text = "";// 文本内容 square_text
    private int bgColor; // 背景色 square_bg
    private Paint textPaint = new Paint(), borderPaint = new Paint();
    private Rect borderRect = new Rect();// 蓝框的边沿

    public SquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性的参数
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.squareview);
        // Null when the attribute is absent; the isEmpty check in onDraw covers that case.
        text = ta.getString(R.styleable.squareview_square_text);
        bgColor = ta.getColor(R.styleable.squareview_square_bg, getResources().getColor(R.color.white));
        ta.recycle();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_16));

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.special_checked));
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Fills the whole canvas and covers what super.onDraw painted.
        canvas.drawColor(bgColor);
        if (isChecked()) {
            //文字所在区域画蓝框
            canvas.drawRect(borderRect, borderPaint);
        }
        if (!TextUtils.isEmpty(text)) {
            // Spans the whole canvas, border included, and is drawn before the text.
            canvas.drawColor(getResources().getColor(R.color.transparent_white));
            int textWidth = (int) textPaint.measureText(text);//in pixels
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            int x = (getWidth() - textWidth) / 2;
            // For height 100, ascent −15 and descent 4 this gives 57 − 4 + 2 = 55, and adding
            // borderRect.top (2) puts the baseline at 57.
            int y = (int) ((int) (getHeight() / 2 + Math.abs(metrics.ascent) / 2)
                    - Math.abs(metrics.descent)) + 2;
            canvas.drawText(text, x, y + borderRect.top, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the 4 px stroke, so the centred stroke ends exactly at the view edges.
        borderRect.set(2, 2, getWidth() - 2, getHeight() - 2);
    }

    /** The square's fill colour (square_bg). */
    public void setSquareBackgroundColor(int color) {
        bgColor = color;
        invalidate();
    }
}
