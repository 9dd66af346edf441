/*
 * Shows a strip of video thumbnails, each frame taken from the editor on a background pool and
 * cached by its time position. prepareFrames sets the frame size, count and time step and returns
 * the strip's pixel size; layoutThumbs then requests one frame per slot. ThumbLoader fills each
 * cache entry and messages ThumbHandler, whose redraw paints every loaded bitmap into its target
 * rectangle.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.CachedThumb;
import com.rd.xpkuisdk.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoThumbNailAlterView extends View {
    EnhanceVideoEditor editor;
    private final String tag = "VideoThumbNailAlterView";
    private Paint borderPaint = new Paint();
    private HashMap<Integer, CachedThumb> cachedThumbs;
    private VideoObject videoObject;
    private ArrayList<Section> frames;
    private int totalDuration;
    private ExecutorService executor;
    private int frameStep;
    /**
     * Holds -1 until prepareFrames finds that the duration is not a multiple of the step; from
     * then on it holds the time of the trailing half-width frame.
     */
    private int lastFramePosition = -1;
    /**
     * The strip size as {width, height}; prepareFrames returns this same array each time.
     */
    private int[] frameSize = new int[2];
    int frameHeight;
    int frameWidth;
    private int frameCount;
    private final int margin = 10;
    boolean released = false;
    final Handler handler;

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbNailAlterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new ThumbHandler(this);
        this.executor = null;
        this.frameCount = 40;
        this.frameWidth = 90;
        this.frameHeight = 160;
        this.frameStep = 0;
        this.frames = new ArrayList<Section>();
        this.borderPaint.setColor(getResources().getColor(R.color.white));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.initCache(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (Map.Entry<Integer, CachedThumb> e : this.cachedThumbs.entrySet()) {
            CachedThumb cachedThumb = e.getValue();
            // Entries with a null bitmap are pending or failed requests and are skipped, as are
            // recycled bitmaps.
            if (cachedThumb != null && cachedThumb.bitmap != null && !cachedThumb.bitmap.isRecycled()) {
                // A null source rectangle scales the whole bitmap into targetRect.
                canvas.drawBitmap(cachedThumb.bitmap, null, cachedThumb.targetRect, null);
            }
        }
    }

    /**
     * Call after layout, because the frame count comes from getWidth(); a width of 0 gives a
     * single frame.
     */
    public int[] prepareFrames(final boolean isTrimType, final EnhanceVideoEditor editor, int thumbWidth, VideoObject video) {
        this.videoObject = video;
        this.editor = editor;
        if (isTrimType) {
            this.frameHeight = getResources().getDimensionPixelSize(R.dimen.preview_rangseekbarplus_trim_height);
        } else {
            this.frameHeight = getResources().getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        }
        final int duration = this.editor.getDuration();
        if (duration < 5000) {
            this.frameCount = 2;
        } else if (duration < 10000) {
            this.frameCount = 8;
        } else if (duration < 60000) {
            this.frameCount = duration / 2000;
        } else {
            this.frameCount = 40;
        }
        this.totalDuration = duration;
        // Frames are 9:16 portrait; for example, height 160 gives width 90.
        this.frameWidth = this.frameHeight * 9 / 16;
        // Enough frames to cover the view width plus one; for example, width 1080 and frame width
        // 90 give 13.
        this.frameCount = this.getWidth() / this.frameWidth + 1;
        this.frameSize[0] = this.frameWidth * this.frameCount;
        // A duration shorter than frameCount makes frameStep 0, and then no half-width frame is
        // appended.
        this.frameStep = this.totalDuration / this.frameCount;
        // A leftover adds room for a half frame at the end. For example, 10000 ms over 13 frames
        // gives step 769 and remainder 3, so lastFramePosition is (int)(769 × 12.9) = 9920 and the
        // width becomes 1170 + 45 = 1215.
        if (this.frameStep != 0 && this.totalDuration % this.frameStep != 0) {
            this.lastFramePosition = (int) (this.frameStep * (this.frameCount - 0.1));
            final int[] frameSize = this.frameSize;
            final int n = 0;
            frameSize[n] += this.frameWidth / 2;
        }
        this.frameSize[1] = this.frameHeight;
        return this.frameSize;
    }

    private void initCache(final Context context) {
        this.cachedThumbs = new HashMap<Integer, CachedThumb>();
    }

    /**
     * Created on the first request as a pool of four threads.
     */
    private ExecutorService getExecutor() {
        if (this.executor == null) {
            synchronized (ExecutorService.class) {
                if (this.executor == null) {
                    this.executor = Executors.newFixedThreadPool(4);
                }
            }
        }
        return this.executor;
    }

    /**
     * Called on pool threads by ThumbLoader and on the caller's thread by requestThumb; it
     * replaces any entry at that position.
     */
    final void putThumb(final Integer position, final Rect src, final Rect dst, final boolean isFirst, final boolean isLast, final Bitmap bitmap) {
        final CachedThumb cachedThumb = new CachedThumb(position, src, dst, isFirst, isLast);
        cachedThumb.bitmap = bitmap;
        this.cachedThumbs.put(position, cachedThumb);
    }

    public Bitmap getThumbBitmap(final Integer integer) {
        final CachedThumb cachedThumb = this.cachedThumbs.get(integer);
        Bitmap bitmap = null;
        if (cachedThumb != null) {
            bitmap = cachedThumb.bitmap;
        }
        return bitmap;
    }

    /**
     * Slot k sits at x = k × frameWidth and shows time frameStep / 2 + k × frameStep, the middle
     * of its step; with step 769 that is 384, 1153 and so on.
     */
    public void layoutThumbs() {
        Rect rect = new Rect(0, 0, this.frameWidth, this.frameHeight);
        final Rect rect2 = new Rect(0, 0, this.frameWidth, this.frameHeight);
        int i = this.frameStep / 2;
        this.requestThumb(i, rect2, new Rect(rect), true, false);
        for (int j = 1; j < this.frameCount - 1; ++j) {
            rect = new Rect(rect.right, rect.top, rect.right + this.frameWidth, rect.bottom);
            i += this.frameStep;
            this.requestThumb(i, rect2, rect, false, false);
        }
        // With a leftover, a last full slot is followed by a half-width piece at the strip's right
        // end. It shows lastFramePosition with a source covering the left half of a frame. Without
        // a leftover, the last slot shows totalDuration − frameStep / 2.
        if (this.lastFramePosition > 0) {
            i += this.frameStep;
            rect = new Rect(rect.right, rect.top, rect.right + this.frameWidth, rect.bottom);
            this.requestThumb(i, rect2, rect, false, false);
            final int n = this.frameWidth / 2;
            rect = new Rect(0, 0, n, this.frameHeight);
            this.requestThumb(this.lastFramePosition, rect, new Rect(this.frameSize[0] - n, rect.top, this.frameSize[0], rect.bottom), false, true);
        } else {
            rect = new Rect(rect.right, rect.top, rect.right + this.frameWidth, rect.bottom);
            this.requestThumb(this.totalDuration - this.frameStep / 2, rect2, rect, false, true);
        }
    }


    /**
     * A cached bitmap only triggers a redraw. A missing entry gets a placeholder and a pool load.
     * An existing placeholder is left alone, so a failed load is not retried.
     */
    private void requestThumb(final int n, final Rect rect, final Rect rect2, final boolean b, final boolean b2) {
        Bitmap bitmap = this.getThumbBitmap(n);
        if (bitmap != null) {
            this.handler.sendEmptyMessage(10);
        } else if (this.cachedThumbs.get(n) == null) {
            this.putThumb(n, rect, rect2, b, b2, bitmap);
            this.getExecutor().execute(new ThumbLoader(this, n, rect, rect2, b, b2));
        }
    }
}
