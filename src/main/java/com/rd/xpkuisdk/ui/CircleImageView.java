/*
 * Draws its drawable as a circle through BitmapUtils.drawCircleImage, with a radius of half the
 * view width. Normal ImageView drawing is used only when there is no drawable.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rd.xpkuisdk.util.BitmapUtils;

/**
 * 圆角图片
 */
public class CircleImageView extends ImageView {

	private int radius = 40;
	private int borderWidth = 3;
	private int borderColor = 0xFF888888;
	private int shadowWidthDefault=0;
	private int shadowWidth=shadowWidthDefault;
	private int shadowColor=borderColor;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CircleImageView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (null != drawable) {
			try{
			// A bitmap is made from the drawable on every draw and recycled afterwards. Any
			// exception is swallowed, leaving that frame without the image.
			Bitmap b = BitmapUtils.toBitmap(drawable);
			if (null != b) {
				int w = getWidth();
				BitmapUtils.drawCircleImage(canvas, w, getHeight(), b,
						w / 2, borderWidth, shadowWidth, shadowColor);
				b.recycle();
			}
			}catch(Exception e){}
		}
		else{
			super.onDraw(canvas);
		}
	}
}
