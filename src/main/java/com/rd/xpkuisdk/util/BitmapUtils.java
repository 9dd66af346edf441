/*
 * Turns a drawable into a standalone bitmap and paints a bitmap as a centred circle, optionally
 * inside a solid ring; both use only Android graphics and keep no state.
 */
package com.rd.xpkuisdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the round image view.
 */
public class BitmapUtils {

    /**
     * A new bitmap holding the drawable at its intrinsic size (1 x 1 when it has none); the caller
     * recycles it.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap src = ((BitmapDrawable) drawable).getBitmap();
            // A copy, so the caller may recycle the result without touching the drawable's own
            // bitmap; getConfig can be null, and then ARGB_8888 is used.
            return src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        // Intrinsic sizes are -1 for drawables without one, such as colours, and createBitmap
        // rejects sizes below 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws bitmap scaled to cover a circle of the given radius centred in a width x height area,
     * with a ring of borderWidth in shadowColor around it when shadowWidth or borderWidth is set.
     */
    public static void drawCircleImage(Canvas canvas, int width, int height, Bitmap bitmap, int radius,
                                       int borderWidth, int shadowWidth, int shadowColor) {
        float cx = width / 2f;
        float cy = height / 2f;
        // The radius is capped to the area: width 100, height 80, radius 50 gives r = 40; with
        // border 4 and shadow 2 the picture circle is 34.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        float inner = Math.max(0, r - borderWidth - shadowWidth);
        if (borderWidth + shadowWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setColor(shadowColor);
            canvas.drawCircle(cx, cy, r, ring);
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shorter side is scaled to the picture circle's diameter so the circle is covered: a
        // 200 x 100 bitmap with inner 34 gets scale 0.68, i.e. 136 x 68, centred on cx, cy by the
        // translate below.
        float scale = 2 * inner / Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, inner, paint);
    }
}
