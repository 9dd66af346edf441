/*
 * Stateless bitmap steps that a snapshot caller chains: scale to the requested size, crop the
 * centre, then write a JPEG to a path whose folders are made on demand.
 */
package com.rd.recorder;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for snapshots: scale, centre crop, and save as JPEG.
 */
class BitmapOps {

    static Bitmap scale(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * The centre part of the given size.
     */
    static Bitmap crop(Bitmap src, int width, int height) {
        // Example: a 720x1280 source cropped to 720x720 starts at x 0 and y (1280 - 720) / 2 =
        // 280. A target larger than the source clamps the offset to 0 and the size to the full
        // side.
        int x = Math.max(0, (src.getWidth() - width) / 2);
        int y = Math.max(0, (src.getHeight() - height) / 2);
        return Bitmap.createBitmap(src, x, y, Math.min(width, src.getWidth()), Math.min(height, src.getHeight()));
    }

    static void save(Bitmap bitmap, int quality, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The stream is closed in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
