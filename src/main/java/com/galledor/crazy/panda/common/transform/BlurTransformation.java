/*
 * Produces a small blurred copy of the source. The source is drawn with filtering at a quarter of
 * its scale into a pooled or new bitmap. Three pairs of row and column box blur passes then run
 * over an int pixel array, moving the data between two arrays, and the pixels are written back
 * into that bitmap. The result keeps the reduced size whatever outWidth and outHeight request.
 */
package com.galledor.crazy.panda.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for blurred backgrounds: the image is scaled down by SAMPLING and then
 * box-blurred three times with RADIUS, which comes close to a gaussian blur.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int RADIUS = 10;
    private static final int SAMPLING = 4;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 1000x800 source gives 250x200. A 3x2 source would give 0x0, so Math.max keeps
        // the result at least 1x1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may still hold earlier pixels, so it is cleared before the scaled draw.
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Rows are blurred from pixels into buffer and columns from buffer back into pixels, so
        // the finished data always ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, RADIUS, true);
            boxBlur(buffer, pixels, width, height, RADIUS, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst. Pixels past the
     * edges repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for position 0; clamp repeats the first pixel for the radius slots
            // that lie before the edge.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            // Slides the window: after position i is written, the pixel at i - radius leaves and
            // the one at i + radius + 1 enters. Each sum is divided by window (21 here), dropping
            // the remainder. Alpha is read with >>> so an opaque pixel adds 255 rather than a
            // negative value.
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String getId() {
        // Glide's cache key includes RADIUS and SAMPLING, so changing either one stops old cached
        // results from being reused.
        return "com.galledor.crazy.panda.common.transform.BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }
}
