/*
 * A HorizontalScrollView for a timeline that draws a playhead indicator at indicatorX, offset by
 * the scroll so it stays at one screen position. It converts between scroll offset and time
 * through contentWidth and totalDuration. computeScroll watches for scroll changes and, unless a
 * drag is under way, notifies ScrollListeners and re-posts a 400 ms scroll-end callback on each
 * change, so onScrollEnd fires once scrolling settles. dispatchTouchEvent arms a long-press check,
 * and onTouchEvent keeps drag state for the TimelineDragListener. programmaticScroll tells
 * listeners whether a scroll came from scrollToX or scrollByX or from the user.
 */
package com.rd.xpkuisdk.videoeditor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scrollview
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    /**
     * Last scroll offset seen by computeScroll, used to detect actual movement.
     */
    private int lastScrollX;
    private ScaleGestureDetector gestureDetector;
    final List<ScrollListener> scrollListeners;
    public TimelineDragListener dragListener;
    final Handler handler;
    boolean dragging = false;
    boolean touching = false;
    /**
     * Debounced end of scrolling. It clears scrollNotifyReady so the first change of the next
     * scroll is not sent as onScrollChanged. It then marks later scrolls as programmatic until a
     * touch clears the flag.
     */
    private Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            scrollNotifyReady = false;
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollEnd(TimelineHorizontalScrollView.this, getScrollX(), getScrollY(), programmaticScroll);
            }
            programmaticScroll = true;
        }
    };
    private int lastTouchX = 0;
    private boolean touchEnabled = true;
    private Rect indicatorDrawRect = new Rect();
    private Paint indicatorPaint = new Paint();
    private boolean indicatorHighlighted = false;
    private Drawable indicatorDrawable;
    private int totalDuration = 0;
    /**
     * Starts at 1 so getScrollTime divides by a non-zero width before setContentWidth is called.
     */
    private double contentWidth = 1;
    private boolean scaleEnabled = true;
    private int indicatorX;
    private Rect indicatorBounds;
    private Runnable longPressRunnable;

    /**
     * Called when view is long pressed
     */
    public interface LongPressListener {
        void onLongPress(int x, int y);
    }

    LongPressListener longPressListener;

    /**
     * Count of armed long-press callbacks. Each touch-down adds one and each run removes one, so
     * only the run belonging to the latest touch-down reaches 0 and can fire. Example: two quick
     * touch-downs give 2, the first run leaves 1 and does nothing, and the second reaches 0.
     */
    int pendingLongPress;
    int touchX;
    int touchY;
    boolean touchUp;
    boolean hasScrolled;
    boolean programmaticScroll;

    public TimelineHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineHorizontalScrollView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchEnabled = true;
        scrollListeners = new ArrayList<ScrollListener>();
        handler = new Handler();

        // The layout editor skips this. Elsewhere the screen metrics from CoreUtils must be
        // available, or construction fails with a RuntimeException.
        if (!isInEditMode()) {
            try {
                setIndicatorPosition(CoreUtils.getMetrics().widthPixels / 2);
            } catch (Exception ex) {
                throw new RuntimeException("Xpk SDK not initialized!");
            }
        }
        indicatorPaint.setColor(getResources().getColor(R.color.white));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);
        indicatorDrawable = getResources().getDrawable(R.drawable.line_hand);

        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing touching here keeps the following touch-up from sending onDragEnd after
                // a long press.
                touching = false;
                pendingLongPress--;
                if (pendingLongPress <= 0) {

                    // The long press fires only if the finger is still down and the view has not
                    // scrolled since the touch-down. Dragging is cleared 400 ms later.
                    if (!touchUp && !hasScrolled) {
                        if (longPressListener != null) {
                            longPressListener.onLongPress(touchX, touchY);
                        }
                        performLongClick();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dragging = false;
                                programmaticScroll = true;
                            }
                        }, 400);
                    }
                }
            }
        };
    }

    public int getIndicatorPosition() {
        return indicatorX;
    }

    public void setIndicatorPosition(int position) {
        this.indicatorX = position;
        // The bounds use the current height, which is 0 before layout, so onSizeChanged rebuilds
        // them.
        indicatorBounds = new Rect(this.indicatorX - 5, 0, this.indicatorX + 5, getHeight());
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With touch disabled every event is consumed and nothing scrolls.
        if (!touchEnabled) {
            return true;
        }

        int action = e.getAction();

        // Drag reporting needs a dragListener. Moves count only while dragging is set, so once
        // resetDragging or a long press clears it, moves stop reporting. Up does not clear
        // dragging, and while it stays set computeScroll sends no scroll change and posts no
        // scroll end.
        if (dragListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                dragging = true;

                lastTouchX = (int) e.getX();
                dragListener.onDragStart();
                programmaticScroll = false;
                touching = true;
            } else if (action == MotionEvent.ACTION_MOVE && dragging) {
                dragging = true;

                lastTouchX = (int) e.getX();
                dragListener.onDragMove();
                programmaticScroll = false;
                touching = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                if (dragging) {
                    if (touching) {
                        dragListener.onDragEnd();
                    }
                    lastTouchX = (int) e.getX();
                }
            }
        }

        // Each touch-down is reported to every scroll listener as a non-programmatic touch.
        if (action == MotionEvent.ACTION_DOWN) {
            for (ScrollListener listener : scrollListeners) {
                listener.onTouchScroll(this, this.getScrollX(), this.getScrollY(), false);
            }
        }
        boolean result = true;
        // With scaling off, touches never reach the scroll view's own handling, so the user cannot
        // scroll. A scale gesture already in progress gets a synthetic cancel.
        if (scaleEnabled) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(e);
            }
            result = super.onTouchEvent(e);
        } else {
            if (gestureDetector != null && gestureDetector.isInProgress()) {

                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                event.recycle();

            }
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        // Never intercepts, so child views keep receiving touches.
        return false;
    }

    /**
     * Add listener for when the view is scrolled, touched, or when scrolling ends
     *
     * @param listener
     */
    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Scrolls to a X position
     *
     * @param x      The x position in pixels
     * @param smoothScroll True to enable animation of the X scrolling, false for instant scroll to
     *                     the X
     */
    public void scrollToX(int x, boolean smoothScroll) {
        // Scrolling to the current offset is a no-op and leaves programmaticScroll unchanged.
        if (getScrollX() != x) {
            programmaticScroll = true;

            if (smoothScroll) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }

    /**
     * Scrolls the view to the X relative to the current x
     *
     * @param deltaX         The x amount to scroll by in pixels
     * @param smoothScroll true to enable animation of the X scrolling, false for instant scroll to the X
     */
    public void scrollByX(int deltaX, boolean smoothScroll) {
        programmaticScroll = true;

        if (smoothScroll) {
            smoothScrollBy(deltaX, 0);
        } else {
            scrollBy(deltaX, 0);
        }
    }

    /**
     * Clearing dragging lets computeScroll resume scroll notifications.
     */
    public void resetDragging() {
        dragging = false;
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (touchEnabled) {
            int scrollX = getScrollX();
            if (lastScrollX != scrollX) {
                lastScrollX = scrollX;
                // hasScrolled is set once the scroll offset differs from lastTouchX by more than
                // 10, and it blocks a pending long press.
                if (!hasScrolled) {
                    if (Math.abs(lastTouchX - scrollX) > 10) {
                        hasScrolled = true;
                    }
                }
                // Removing and re-posting on every change debounces the end signal. Changes at 0,
                // 100 and 200 ms give one onScrollEnd at about 600 ms.
                handler.removeCallbacks(scrollEndRunnable);
                if (!dragging) {
                    handler.postDelayed(scrollEndRunnable, 400);

                    int scrollY = getScrollY();

                    // The first change after a scroll end, or the first ever, only arms the flag,
                    // and later changes are sent to listeners.
                    if (scrollNotifyReady) {
                        for (ScrollListener listener : scrollListeners) {
                            listener.onScrollChanged(TimelineHorizontalScrollView.this, scrollX, scrollY, programmaticScroll);
                        }
                    } else {
                        scrollNotifyReady = true;
                    }

                }

            }
        }
    }

    boolean scrollNotifyReady;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicatorBounds = new Rect(this.indicatorX - 5, 0, this.indicatorX + 5, getHeight());
    }

    public void setIndicatorHighlighted(boolean highlighted) {
        indicatorHighlighted = highlighted;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorBounds != null) {

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));

            int scrollX = getScrollX();

            // Adding the scroll offset places the indicator at indicatorX on screen. Highlighted
            // draws a 10 px drawable, otherwise a 4 px filled bar, both centred on that x.
            int x = getScrollX() + indicatorX;
            if (indicatorHighlighted) {
                x = x - 5;
                indicatorDrawRect.set(x, indicatorBounds.top, x + 10, indicatorBounds.bottom);

                // The highlighted path draws the drawable within these bounds.
                indicatorDrawable.setBounds(indicatorDrawRect);
                indicatorDrawable.draw(canvas);

            } else {
                x = x - 2;
                indicatorDrawRect.set(x, indicatorBounds.top, x + 4, indicatorBounds.bottom);
                canvas.drawRect(indicatorDrawRect, indicatorPaint);
            }

        }
    }

    public void setDragListener(TimelineDragListener listener) {
        dragListener = listener;
    }

    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event's position is kept so the long-press callback reports where the finger was
        // last.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pendingLongPress++;
            touchUp = false;
            hasScrolled = false;
            // The callback is not removed on touch-up. It still runs and checks touchUp and
            // hasScrolled instead.
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchUp = true;

        }

        return super.dispatchTouchEvent(ev);
    }

    /** Timeline length in ms, the time at the right end of the content. */
    public void setTotalDuration(int duration) {
        totalDuration = duration;
    }

    public void scrollToTime(int time) {
        // x = time * contentWidth / totalDuration, e.g. time 5000, ppu 200, totalDuration 1000 gives x
        // = 1000. totalDuration must not be 0.
        int x = (int) ((time * contentWidth) / totalDuration);

        scrollToX(x, true);
    }

    /** Width in pixels of the content that spans the whole duration. */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth + 0.0;
    }

    public int getScrollTime() {

        // The inverse of scrollToTime: scrollX * totalDuration / contentWidth, truncated. Example:
        // contentWidth 2000, totalDuration 10000, scrollX 400 gives 2000 ms.
        return (int) (getScrollX() * (totalDuration / contentWidth));

    }

    /** Same as {@link #setIndicatorPosition(int)}: the room left of time 0 (px). */
    public void setSidePadding(int padding) {
        setIndicatorPosition(padding);
    }

}
