/*
 * Cuts the centred square out of the source by offsetting a bitmap shader, then paints a filled,
 * anti-aliased circle with that shader onto a cleared square bitmap, taken from the pool or newly
 * created.
 */
package com.galledor.crazy.panda.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for avatars: the largest centred square of the image, drawn as a circle on
 * a transparent background.
 */
public class CircleCropTransform extends BitmapTransformation {

    public CircleCropTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Example: a 400x300 source gives size 300, x 50 and y 0, so columns 50 to 349 are kept.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may be opaque and may hold old pixels; these two lines keep the corners
        // outside the circle transparent.
        result.setHasAlpha(true);
        result.eraseColor(0);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the shader so that source pixel (x, y) lands on the canvas origin.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is fixed because the output depends only on the source, so one cache key serves
        // every use.
        return "com.galledor.crazy.panda.common.transform.CircleCropTransform";
    }
}
