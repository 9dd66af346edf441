/*
 * Draws the view's text twice, centered and wrapped at the view width: first with a stroke-style
 * paint for the outline, then with a fill-style paint on top. Each setter override calls the
 * superclass first and then rebuilds both paints, so they pick up the current size, color and
 * typeface. The outline's width and color come from the radius and color given to setShadowLayer.
 * onDraw never calls super, so TextView's own text drawing does not appear. Measurement uses the
 * stroke paint: width comes from the unwrapped text width plus padding, and height from one line's
 * height times the wrapped line count, both enlarged by a margin based on the stroke width.
 */
package com.rd.live.ijk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Both onDraw and onMeasure allocate new StaticLayout objects on every call, which this lint
 * suppression covers.
 */
@SuppressLint("DrawAllocation")
public class OutlineTextView extends TextView {
	private TextPaint fillPaint;
	private TextPaint strokePaint;

	/**
	 * Outline width in pixels, taken from setShadowLayer's radius; it stays 0 until that is
	 * called, so the first paints have a zero-width stroke.
	 */
	private float strokeWidth;
	private int strokeColor;

	private int textColor;
	private String text = "";
	private int ascent = 0;

	/**
	 * The spacing and padding settings are passed to every StaticLayout, and no method here
	 * changes them.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private boolean includePad = true;

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * 
	 * @Title:initPaints
	 * @Description:内部使用，初始化TextPaint
	 */
	private void initPaints() {
		// New paint objects are made on each call, so anything set directly on the previous paints
		// is dropped. Both copy the current text size and typeface; only the fill paint takes the
		// text color.
		fillPaint = new TextPaint();
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setColor(getCurrentTextColor());
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setTypeface(getTypeface());

		strokePaint = new TextPaint();
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(getTypeface());
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	public void setTextSize(float size) {
		// super runs first so that getTextSize() in initPaints returns the new size.
		super.setTextSize(size);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		textColor = color;
		invalidate();
		initPaints();
	}

	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		super.setShadowLayer(radius, dx, dy, color);
		// Only the radius and color are used, as stroke width and stroke color; dx and dy have no
		// effect on what onDraw paints. requestLayout is needed because onMeasure adds 2 *
		// strokeWidth + 1 to the size.
		strokeWidth = radius;
		strokeColor = color;
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		super.setTypeface(tf, style);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke pass goes first so the fill covers the inner half of the stroke, which is
		// centered on the glyph outline; only the outer edge stays visible. Both layouts are drawn
		// at the canvas origin, so padding does not shift the text.
		StaticLayout layout = new StaticLayout(getText(), strokePaint, getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, includePad);
		layout.draw(canvas);

		layout = new StaticLayout(getText(), fillPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, includePad);
		layout.draw(canvas);
	}

	/**
	 * 
	 * @Title:measureWidth
	 * @Description:测量宽度
	 * @param measureSpec
	 * @return 最后计算的宽度
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY returns the parent's size unchanged. Otherwise the text is measured as one
		// unwrapped line. Example: a 120 px text with 10 px padding on each side gives 140, and
		// AT_MOST 100 then gives 100.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// 计算实际文本宽度
			int textWidth = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(textWidth, specSize);
			} else {
				result = textWidth;
			}
		}

		return result;
	}

	/**
	 * 
	 * @Title:measureHeight
	 * @Description:测量高度
	 * @param measureSpec
	 * @return 最后计算得出的高度
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// ascent() is negative, so -ascent + descent is the height of one line.
		ascent = (int) strokePaint.ascent();
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// 计算高度
			int textHeight = (int) (-ascent + strokePaint.descent()) + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(textHeight, specSize);
			} else {
				result = textHeight;
			}
		}

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Line count comes from wrapping at the measured width, and the height is one line's
		// height times that count, kept within the parent's height spec.
		StaticLayout layout = new StaticLayout(getText(), strokePaint, measureWidth(widthMeasureSpec), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, includePad);

		// The margin covers the stroke on both sides plus one pixel. Example: strokeWidth 3 gives
		// 7 px.
		int leave = (int) (strokeWidth * 2 + 1);
		// The margin is added after the spec has been applied, so the measured width can exceed an
		// EXACTLY width.
		int width = measureWidth(widthMeasureSpec) + leave;
		// Example: a 40 px line, 3 wrapped lines and a 7 px margin give 127, which resolveSize
		// then limits by the parent's height spec.
		int height = resolveSize(measureHeight(MeasureSpec.UNSPECIFIED) * layout.getLineCount() + leave, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
}
