/*
 * Renders views, drawables and bitmaps into new ARGB_8888 bitmaps, and writes bitmaps as PNG
 * files. Each sizing method clamps width and height to at least 1, because createBitmap rejects
 * zero sizes.
 */
package com.rd.xpkuisdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps of views and drawables: the floating copy of an item being dragged, and pictures saved
 * as PNG files.
 */
public class ViewHighlighter {

    /**
     * Draws view into a width x height bitmap (a little larger than the view, so its shadow fits).
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view draws at its current layout size from the top-left corner; anything past width
        // or height is cut off.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The dragged copy of a media item: its preview picture scaled to width x height.
     */
    public static Bitmap createDragBitmap(Bitmap preview, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // A null or recycled preview gives a transparent bitmap of the requested size.
        if (preview != null && !preview.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            // The scaled copy fills the whole bitmap, so the preview's aspect ratio is not kept.
            canvas.drawBitmap(Bitmap.createScaledBitmap(preview, bitmap.getWidth(), bitmap.getHeight(), true), 0, 0, null);
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds covering the full bitmap make the drawable stretch to fill it.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap to path as PNG (replacing the file when overwrite is set). False on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean overwrite) {
        File file = new File(path);
        // If the file exists and overwrite is off, this returns false and leaves the file
        // untouched.
        if (file.exists() && !overwrite) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ErrorLogger.log(e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
