/*
 * Loads thumbnails into ImageViews from a drawable resource id, an image file or a video frame,
 * through one shared LruCache. Each load looks up a string key: a hit is set on the view at once,
 * while a miss starts an AsyncTask that decodes off the main thread and then, back on the main
 * thread, caches the result and shows it if the view is still reachable. Default width and height
 * are static fields read at decode time, so setThumbnailSize affects only tasks that decode
 * afterwards.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpkuisdk.util.ThumbnailSize;

import java.lang.ref.WeakReference;

/**
 * Singleton thumbnail cache for resource images, picture files and video frames. The cache is
 * capped in bytes, and an evicted bitmap is not recycled, because a view may still be drawing it.
 */
public class ImageLoader {

    private static int thumbnailWidth = ThumbnailSize.width;
    private static int thumbnailHeight = ThumbnailSize.height;
    private Context context;
    private LruCache<String, Bitmap> memoryCache;

    private static ImageLoader instance;

    private ImageLoader(Context context) {
        // The cache budget is a quarter of the maximum heap in bytes, so a 256 MB heap gives a 64
        // MB cache.
        int memClass = (int) Runtime.getRuntime().maxMemory();
        Log.d("ImageCacheUtils", "" + memClass);
        int cacheSize = memClass / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measuring entries in bytes makes the budget a byte count; a 200x200 ARGB_8888
                // thumbnail weighs 160,000.
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // This runs on eviction, on removal and on replacement. An evicted bitmap may still
                // be shown, so only a removed or replaced bitmap is recycled.
                if (!evicted && oldValue != null && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
            }
        };
        this.context = context;
        setThumbnailSize(ThumbnailSize.width, ThumbnailSize.height);
    }

    public static ImageLoader getInstance(Context context) {
        // Only the first caller's Context is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void setThumbnailSize(int w, int h) {
        thumbnailWidth = w;
        thumbnailHeight = h;
    }

    @SuppressLint("NewApi")
	private void putBitmap(String key, Bitmap bitmap) {
        // Keeps the first bitmap cached under a key; a later one for the same key is shown by its
        // task but not stored.
        if (getBitmap(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmap(String key) {
        return memoryCache.get(key);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Returns a power of two that keeps the decoded size at or above the request. For
        // 4000x3000 asked at 200x150, the halves are 2000x1500 and the loop doubles up to 16,
        // giving 250x187.
        if (height > reqHeight || width > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public void loadImage(int resourceId, ImageView imageView) {
        Log.d("ImageCacheUtils", "" + resourceId);
        final Bitmap bitmap = getBitmap(String.valueOf(resourceId));
        if (bitmap == null) {
            ResourceThumbnailTask task = new ResourceThumbnailTask(imageView);
            task.execute(resourceId);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void loadImage(String path, ImageSize size, ImageView imageView) {
        // A null size becomes a default one: not a video, duration 0, and width and height 0, so
        // the default thumbnail size applies.
        if (size == null) {
            size = new ImageSize();
        }
        size.path = path;
        // The key is the path followed by the duration, so /a.mp4 at 3000 gives /a.mp43000; width
        // and height are not part of it, so a cached bitmap is returned whatever size is asked.
        final Bitmap bitmap = getBitmap(path + String.valueOf(size.duration));
        if (bitmap == null) {
            VideoThumbnailTask task = new VideoThumbnailTask(imageView);
            task.execute(size);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes either a video frame or a center-cropped image file. It saves path and duration in
     * fields during doInBackground so that onPostExecute can rebuild the cache key.
     */
    class VideoThumbnailTask extends AsyncTask<ImageSize, Integer, Bitmap> {
        private String path = null;
        private boolean isVideo;
        private long duration;

        private final WeakReference<ImageView> viewRef;

        public VideoThumbnailTask(ImageView imageView) {
            viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(ImageSize... params) {
            return decode(params);
        }

        protected Bitmap decode(ImageSize... params) {
            ImageSize size = params[0];
            path = size.path;
            isVideo = size.video;
            duration = size.duration;
            int w = thumbnailWidth;
            int h = thumbnailHeight;
            if (size.width > 0) {
                w = size.width;
            }
            if (size.height > 0) {
                h = size.height;
            }
            // The image branch decodes the whole file at full size before ThumbnailUtils crops it
            // to w by h.
            return isVideo ? decodeVideoFrame(path, duration, w, h) : ThumbnailUtils.extractThumbnail(
                    BitmapFactory.decodeFile(path), w, h);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected void showBitmap(Bitmap bitmap) {
            // A null result leaves the view untouched and caches nothing; if the view has been
            // collected, the bitmap is still cached.
            if (viewRef != null && bitmap != null) {
                putBitmap(path + String.valueOf(duration), bitmap);
                final ImageView imageView = viewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * 从视频文件中截取指定时间(至少1000)的一帧
         */
        private Bitmap decodeVideoFrame(String videoPath, long _duration, int width, int height) {
            if (!TextUtils.isEmpty(videoPath)) {
                // The frame is drawn into a bitmap allocated at the requested size, which is
                // recycled and dropped if the snapshot fails.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final boolean success = EnhanceVideoEditor.getSnapshot(videoPath, bitmap, (int) Math.max(_duration, 1000),
                        false);
                if (!success) {
                    bitmap.recycle();
                    return null;
                }
                return bitmap;
            }
            return null;
        }
    }

    class ResourceThumbnailTask extends AsyncTask<Integer, Integer, Bitmap> {

        private int resourceId = 0;

        private final WeakReference<ImageView> viewRef;

        public ResourceThumbnailTask(ImageView imageView) {
            viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return decode(params);
        }

        protected Bitmap decode(Integer... params) {
            resourceId = params[0];
            return decodeThumbnail(context.getResources(), resourceId, thumbnailWidth, thumbnailHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected void showBitmap(Bitmap bitmap) {
            if (viewRef != null && bitmap != null) {
                putBitmap(String.valueOf(resourceId), bitmap);
                final ImageView imageView = viewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        private Bitmap decodeThumbnail(Resources res, int resId, int w, int h) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so calculateInSampleSize can pick a factor
            // before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            // 计算缩放比例
            options.inSampleSize = calculateInSampleSize(options, w, h);
            options.inJustDecodeBounds = false;
            // The second pass decodes subsampled; OPTIONS_RECYCLE_INPUT lets ThumbnailUtils
            // recycle that intermediate bitmap once it has cropped it to w by h.
            return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(res, resId, options), w, h,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

    }

    /**
     * Request parameters for loadImage with a path. Each constructor sets one pair, either the
     * video flag and time or the width and height, and leaves the rest at zero or false; loadImage
     * fills in path.
     */
    public static class ImageSize {

        public ImageSize(boolean video, long duration) {
            this.video = video;
            this.duration = duration;
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public ImageSize() {
        }

        private int width;
        private int height;
        private boolean video;
        private long duration;
        private String path;
    }

}
