/*
 * Base for an overlay view that subclasses create and refresh. addView places it in a FrameLayout
 * at osdGravity, and post and postDelayed schedule work on the main looper only when a view
 * exists. refreshOSD draws the view into a reusable ARGB bitmap scaled for the target video size,
 * and moves layoutRect to the gravity position. removeCallbacks also recycles that bitmap.
 */
package com.rd.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

/*
 * On-screen display.
 */

public abstract class OSDBuilder {

	private Handler handler;

	private int osdGravity = Gravity.BOTTOM | Gravity.LEFT;

	private Context context;

	public OSDBuilder(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}

	public Context getContext() {
		return context;
	}

	public void setOSDGravity(int osdGravity) {
		this.osdGravity = osdGravity;
	}

	public void post(View osd, Runnable r) {
		if (osd != null) {
			// Removing first keeps at most one pending copy of the runnable.
			handler.removeCallbacks(r);
			handler.post(r);
		}
	}

	public boolean postDelayed(View osd, Runnable r, long delay) {
		boolean res = false;
		if (osd != null) {
			handler.removeCallbacks(r);
			res = handler.postDelayed(r, delay);
		}
		return res;
	}

	public void removeCallbacks(View osd, Runnable r) {
		if (osd != null)
			handler.removeCallbacks(r);
		// The cached bitmap is recycled even when osd is null, so a bitmap returned earlier by
		// refreshOSD becomes unusable and the next refresh allocates a new one.
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	public View addView(FrameLayout parent, boolean hide) {
		View v = getOSDView(getContext());
		if (v != null) {
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = osdGravity;
			parent.addView(v, lp);
			v.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}
		return v;
	}

	protected abstract View getOSDView(Context context);

	protected abstract void onRefreshOSDView(View osd);

	protected abstract void cleanUp();

	public void refreshOSD(View view) {
		refreshOSD(view, false, null);
	}

	private Bitmap cachedBitmap;

	/**
	 * Returns null unless scale is true and the view already has a laid-out size; layoutRect must
	 * be non-null when scale is true.
	 */
	public Bitmap refreshOSD(View view, boolean scale, Rect layoutRect) {
		onRefreshOSDView(view);
		Bitmap res = null;
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		if (view.getWidth() > 0 && view.getHeight() > 0 && scale) {
			int densityDpi = resolveDensity(layoutRect.width(), layoutRect.height());
			int osdWidth = scaleByDensity(view.getWidth(), densityDpi);
			int osdHeight = scaleByDensity(view.getHeight(), densityDpi);
			// The bitmap is reused while the scaled size is unchanged and replaced when it
			// changes.
			if (cachedBitmap == null) {
				cachedBitmap = Bitmap.createBitmap(osdWidth, osdHeight, Config.ARGB_8888);
			} else if (osdWidth != cachedBitmap.getWidth() || osdHeight != cachedBitmap.getHeight()) {
				cachedBitmap.recycle();
				cachedBitmap = Bitmap.createBitmap(osdWidth, osdHeight, Config.ARGB_8888);
			}
			layoutRect(layoutRect, osdWidth, osdHeight);
			Canvas c = new Canvas(cachedBitmap);

			// Draws at the target density rather than the bitmap's own density, so the view fills
			// the scaled bitmap.
			float sx = (float) densityDpi / cachedBitmap.getDensity();
			float sy = sx;
			c.scale(sx, sy);
			//清空，半透明bitmap
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			view.draw(c);
			res = cachedBitmap;
		}
		return res;
	}

	/**
	 * Gravity.LEFT and RIGHT both contain the CENTER_HORIZONTAL bit, so the later checks override
	 * centering; TOP and BOTTOM do the same for CENTER_VERTICAL.
	 */
	private void layoutRect(Rect instruction, int osdWidth, int osdHeight) {
		int x;
		int y;
		int with = instruction.height();
		int height = instruction.width();
		if ((osdGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
			//x center 
			x = ((with - osdWidth) / 2);
			// Rounds up to an even offset by adding 1 or 2: 5 becomes 6, and 4 also becomes 6.
			x += (2 - x % 2);
		} else {
			x = 0;
		}
		if ((osdGravity & Gravity.LEFT) == Gravity.LEFT) {
			//start left
			x = 0;
		}
		if ((osdGravity & Gravity.RIGHT) == Gravity.RIGHT) {
			//x toward right
			x = (with - osdWidth - 4);
			// Steps down to an even offset below a 4-pixel margin: 15 becomes 14, and 16 also
			// becomes 14.
			x -= (2 - x % 2);
		}
		if ((osdGravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
			//y center 
			y = ((height - osdHeight) / 2);
			y += (2 - y % 2);
		} else {
			y = 0;
		}
		if ((osdGravity & Gravity.TOP) == Gravity.TOP) {
			//	top
			y = 0;
		}
		if ((osdGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			//	bottom
			y = (height - osdHeight - 4);
			y -= (2 - y % 2);
		}
		instruction.offsetTo(x, y);
	}

	private int resolveDensity(int vwidth, int vheight) {
		int density;
		// Only these common video sizes map to fixed densities; any other size uses the screen
		// density.
		if ((vwidth == 1920 && vheight == 1080) || (vwidth == 1080 && vheight == 1920)) {
			density = DisplayMetrics.DENSITY_XXHIGH;
		} else if ((vwidth == 1280 && vheight == 720) || (vwidth == 720 && vheight == 1280)) {
			density = DisplayMetrics.DENSITY_XHIGH;
		} else if ((vwidth == 640 && vheight == 480) || (vwidth == 480 && vheight == 640)) {
			density = DisplayMetrics.DENSITY_HIGH;
		} else {
			density = context.getResources().getDisplayMetrics().densityDpi;
		}
		return density;
	}

	private int scaleByDensity(int osdSize, int densityDpi) {
		int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
		if (screenDensity != 0 && densityDpi != 0 && screenDensity != densityDpi) {
			// Rounded scaling, then padding to a multiple of 4: size 100 at 480 over screen 320
			// gives 48160/320 = 150, then 150 + 2 = 152. An exact multiple still gains 4, e.g. 148
			// becomes 152.
			osdSize = (osdSize * densityDpi + (screenDensity >> 1)) / screenDensity;
			osdSize += 4 - osdSize % 4;
		}
		return osdSize;
	}

}
