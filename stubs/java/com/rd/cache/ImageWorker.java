// Small working replacement for the repackaged DisplayingBitmaps ImageWorker (not served): it hands
// the loading, decoding and caching on to Glide 3.
package com.rd.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images into ImageViews at the fetcher's size through Glide. Work can be paused (while a
 * list flings) and stopped early (when the screen goes away).
 */
public abstract class ImageWorker {
    protected final Context context;
    protected final int width;
    protected final int height;
    private Drawable loadingImage;
    private boolean paused = false;
    private boolean exitEarly = false;

    protected ImageWorker(Context context, int width, int height) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.width = width;
        this.height = height;
    }

    /**
     * Glide keeps the caches; the parameters are accepted for the callers' sake.
     */
    public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingImage = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public void setLoadingImage(int resId) {
        loadingImage = context.getResources().getDrawable(resId);
    }

    protected RequestManager glide() {
        return Glide.with(context);
    }

    /**
     * What Glide should load for data (a path, a URL, a Uri, bytes...).
     */
    protected abstract Object source(Object data);

    public void loadImage(Object data, ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }
        if (exitEarly) {
            showLoadingImage(imageView);
            return;
        }
        load(source(data), imageView);
    }

    protected void load(Object model, ImageView imageView) {
        DrawableRequestBuilder<Object> request = glide().load(model).centerCrop();
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (loadingImage != null) {
            request = request.placeholder(loadingImage).error(loadingImage);
        }
        request.into(imageView);
    }

    protected void showLoadingImage(ImageView imageView) {
        Glide.clear(imageView);
        imageView.setImageDrawable(loadingImage);
    }

    public void setPauseWork(boolean pause) {
        paused = pause;
        update();
    }

    /**
     * Only sets the flag, while the DisplayingBitmaps sample's setExitTasksEarly also unpauses
     * work; here an early exit keeps Glide's requests paused until both flags are false.
     */
    public void setExitTasksEarly(boolean exit) {
        exitEarly = exit;
        update();
    }

    private void update() {
        if (paused || exitEarly) {
            glide().pauseRequests();
        } else {
            glide().resumeRequests();
        }
    }

    /**
     * Glide writes its disk cache as it goes; nothing is pending.
     */
    public void flushCache() {
    }

    /**
     * Clears only Glide's memory cache and leaves its disk cache in place, where the sample's
     * closeCache closes the disk cache.
     */
    public void closeCache() {
        Glide.get(context).clearMemory();
    }
}
