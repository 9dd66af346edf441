// Small working replacement for the repackaged DisplayingBitmaps ImageCache (not served): the
// caching itself is Glide's; this keeps the parameters the callers set.
package com.rd.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The cache settings of an image fetcher. Glide keeps the memory and disk caches; the folder,
 * format and memory share given here are kept for the fetcher.
 */
public class ImageCache {

    public static class ImageCacheParams {
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public float memCacheSizePercent = 0.1f;

        /**
         * @param dir a folder name under the app's cache folder, or an absolute path
         */
        public ImageCacheParams(Context context, String dir) {
            File f = new File(dir);
            // Relative names always go under getCacheDir() here; the DisplayingBitmaps sample uses
            // the external cache folder when external storage is available.
            diskCacheDir = f.isAbsolute() ? f : new File(context.getCacheDir(), dir);
        }

        /**
         * @param percent share of the app's memory for decoded images, 0.01 to 0.8
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }
    }
}
