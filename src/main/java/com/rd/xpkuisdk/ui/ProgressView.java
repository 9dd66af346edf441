/*
 * Keeps max and progress as plain ints and draws them as a track with a filled bar, along the
 * picture's bottom edge when a preview rect is given. Touch handling is a small state machine over
 * downX, downProgress and dragging. ACTION_DOWN records where the finger and the progress started,
 * a move past the touch slop turns the touch into a drag, and each drag step sets an absolute
 * position from those start values rather than adding up deltas. setProgress from outside never
 * calls the listeners.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A transparent layer over the preview: it draws the playback progress as a thin bar along the
 * bottom of the picture and turns touches into seeking. A tap reports onClick; a horizontal drag
 * reports onScrollStart, onScroll (the dragged distance as time, the full width being the whole
 * duration), onProgressChanged and SeekListener.onSeek with the new position, then onScrollEnd.
 * Touches are handled only while the view is active, interactive and touch-enabled.
 */
public class ProgressView extends View {

    /**
     * Drag and tap callbacks; screens override the ones they need.
     */
    public static abstract class ProgressListener {
        public void onScrollStart() {
        }

        /**
         * @param distanceFromStart how far the finger moved since the drag began, in ms
         */
        public void onScroll(int distanceFromStart) {
        }

        public void onScrollEnd() {
        }

        public void onProgressChanged(int progress) {
        }

        public void onProgressChanged(int progress, boolean fromUser) {
        }

        public void onClick() {
        }
    }

    public interface SeekListener {
        void onSeek(int position);
    }

    private final Paint barPaint = new Paint();
    private final Paint trackPaint = new Paint();
    /**
     * How far in pixels a finger must move before a touch counts as a drag, taken from the
     * platform's view configuration.
     */
    private final int touchSlop;
    private int max;
    private int progress;
    private boolean active = true;
    private boolean interactive = true;
    private boolean touchEnabled = true;
    private boolean scrollable = true;
    private ProgressListener progressListener;
    private SeekListener seekListener;
    private boolean cropPreview;
    private RectF previewRect;

    /**
     * Finger x and progress at ACTION_DOWN; every move is measured from these, so a drag does not
     * pile up rounding errors.
     */
    private float downX;
    private int downProgress;
    private boolean dragging;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.WHITE);
        barPaint.setAntiAlias(true);
        trackPaint.setColor(0x66000000);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMax(int max) {
        // Negative durations become 0, which hides the bar and keeps every drag at position 0.
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setDuration(int duration) {
        setMax(duration);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Not clamped here: only drag positions are limited to 0..max, and onDraw clamps the
        // filled fraction.
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Whether a horizontal drag seeks; when off, touches only report taps.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * Where the picture sits in this view (fractions of its size), so the bar follows the
     * picture's bottom edge; crop when the picture fills the view.
     */
    public void setPreviewRect(boolean crop, RectF rect) {
        this.cropPreview = crop;
        // Copied, so later changes to the caller's rect do not move the bar.
        this.previewRect = rect == null ? null : new RectF(rect);
        invalidate();
    }

    private int timeForDistance(float dx) {
        if (getWidth() <= 0) {
            return 0;
        }
        // Maps pixels to time linearly, e.g. with width 1000 px and max 60000 ms, a 250 px drag is
        // 15000 ms. The cast truncates towards zero, also for negative distances to the left.
        return (int) (dx / getWidth() * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down lets the touch reach views behind this layer.
        if (!active || !interactive || !touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downProgress = progress;
                dragging = false;
                // The down has to be claimed to receive the moves and the up that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only horizontal distance counts; with scrollable off, dragging never starts and
                // the gesture ends as a tap.
                if (!dragging && scrollable && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    if (progressListener != null) {
                        progressListener.onScrollStart();
                    }
                }
                if (dragging) {
                    int distance = timeForDistance(dx);
                    // Absolute position from the start, e.g. starting at 20000, a drag of -30000
                    // is clamped to 0.
                    int position = Math.max(0, Math.min(max, downProgress + distance));
                    setProgress(position);
                    if (progressListener != null) {
                        // onScroll gets the unclamped distance, so it can exceed how far the
                        // position actually moved at either end.
                        progressListener.onScroll(distance);
                        progressListener.onProgressChanged(position);
                        progressListener.onProgressChanged(position, true);
                    }
                    if (seekListener != null) {
                        seekListener.onSeek(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (progressListener != null) {
                        progressListener.onScrollEnd();
                    }
                } else {
                    // Any touch that never became a drag counts as a tap, however long it lasted.
                    performClick();
                }
                return true;
            // A cancel, for example when a parent takes over the gesture, ends the drag without a
            // click.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (progressListener != null) {
                        progressListener.onScrollEnd();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (progressListener != null) {
            progressListener.onClick();
            // With a ProgressListener set, the click counts as handled even without an
            // OnClickListener.
            return true;
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while inactive, before max is positive, or before layout.
        if (!active || max <= 0 || getWidth() <= 0) {
            return;
        }
        float left = 0, right = getWidth(), bottom = getHeight();
        // The rect is used only when not cropping, and its fractions become pixels, e.g. left 0.1
        // on a 500 px view is 50 px. When cropping, the bar spans the full width along the view's
        // bottom.
        if (previewRect != null && !cropPreview) {
            left = previewRect.left * getWidth();
            right = previewRect.right * getWidth();
            bottom = previewRect.bottom * getHeight();
        }
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        // Clamped so out-of-range progress draws an empty or full bar; 30000 of 60000 fills half.
        float fraction = Math.max(0f, Math.min(1f, progress / (float) max));
        // The track is drawn first, then the filled part over it from the left edge.
        canvas.drawRect(left, bottom - barHeight, right, bottom, trackPaint);
        canvas.drawRect(left, bottom - barHeight, left + (right - left) * fraction, bottom, barPaint);
    }
}
