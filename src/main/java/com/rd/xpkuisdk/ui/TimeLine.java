/*
 * Horizontal scroll view that draws a fixed indicator bar at screen centre, reports drags to a
 * drag listener and reports scroll progress to scroll listeners. computeScroll sends the first
 * offset change as onTouchScroll and later ones as onScrollChanged. A delayed
 * TimeLineScrollEndRunnable sends onScrollEnd once the changes stop. dispatchTouchEvent schedules
 * TimeLineLongPressRunnable to decide on long clicks.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;

import java.util.ArrayList;
import java.util.List;

public class TimeLine extends HorizontalScrollView {

    /**
     * Milliseconds without a scroll change before onScrollEnd is sent; each change restarts the
     * wait.
     */
    private static final int SCROLL_END_DELAY = 400;
    /**
     * Pixels the scroll offset may differ from the touch x before a press counts as scrolled far
     * and can no longer long-click.
     */
    private static final int SCROLL_TOLERANCE = 10;

    private int touchX = 0;

    /**
     * Two pixels left of screen centre, so the 4-pixel bar straddles the centre; for example, a
     * 1080-pixel screen gives 538.
     */
    private int indicatorX;

    private int lastTouchX;
    private int lastTouchY;
    boolean touchReleased;
    boolean scrolledFar;
    /**
     * Each ACTION_DOWN adds one and each delayed long-press check subtracts one, so only the
     * latest press's check can reach zero and fire.
     */
    int pendingPressCount;
    private boolean touching = false;
    private Paint paint = new Paint();
    private Rect rect;
    final List<ScrollListener> listeners;
    private Rect indicatorRect = new Rect();
    private Paint textPaint = new Paint();
    private String label;
    private int labelWidth = 0;
    private final int halfScreenWidth;
    private boolean scaleEnabled;
    private ScaleGestureDetector scaleDetector;
    /**
     * When this is null, touching stays false, so scroll callbacks are sent even while a finger is
     * down.
     */
    public TimelineDragListener dragListener;
    private int lastScrollX;
    private Runnable longPressRunnable;
    /**
     * Cleared by the scroll-end runnable, so the next scroll starts with onTouchScroll again.
     */
    boolean touchScrollNotified;
    /**
     * Set by scrollToPosition and on finger release; cleared on down, on move and after
     * onScrollEnd.
     */
    boolean userScroll;
    private final Handler handler;
    private Runnable scrollEndRunnable = new TimeLineScrollEndRunnable(this);

    public TimeLine(Context context) {
        this(context, null, 0);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getIndicatorX() {
        return indicatorX;
    }

    public TimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.main_orange));
        this.scaleEnabled = true;
        listeners = new ArrayList<>();
        handler = new Handler();
        halfScreenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth() / 2;
        indicatorX = halfScreenWidth - 2;
        longPressRunnable = new TimeLineLongPressRunnable(this);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.dragListener != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                this.touching = true;
                this.touchX = (int) ev.getX();
                this.dragListener.onDragStart();
                this.userScroll = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                this.touching = true;
                this.touchX = (int) ev.getX();
                this.dragListener.onDragMove();
                this.userScroll = false;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                this.dragListener.onDragEnd();
                this.touching = false;
                this.touchX = (int) ev.getX();
                this.userScroll = true;
            }
        }
        // With scaling enabled, the event goes to the scale detector and then to normal scroll
        // handling; otherwise scrolling is suppressed and the event is consumed.
        if (this.scaleEnabled) {
            if (this.scaleDetector != null) {
                this.scaleDetector.onTouchEvent(ev);
            }
            return super.onTouchEvent(ev);
        } else if (this.scaleDetector.isInProgress()) {
            long eventTime = SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            if (this.scaleDetector != null) {
                this.scaleDetector.onTouchEvent(cancelEvent);
            }
            cancelEvent.recycle();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Never intercepts and doesn't call super, so the scroll view's own drag interception over
     * children is skipped; drag start is still reported on ACTION_DOWN.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.scaleDetector != null) {
            this.scaleDetector.onTouchEvent(ev);
        }
        if (this.dragListener == null) {
            return false;
        }
        if (ev.getAction() == 0) {
            this.touching = true;
            this.dragListener.onDragStart();
            return false;
        }
        return false;
    }

    public void addScrollListener(ScrollListener scrollListener) {
        this.listeners.add(scrollListener);
    }

    /**
     * Does nothing when already at offset i; otherwise flags a user scroll and either animates
     * there (z true) or jumps there.
     */
    public void scrollToPosition(int i, boolean z) {
        if (getScrollX() != i) {
            this.userScroll = true;
            if (z) {
                smoothScrollTo(i, 0);
            } else {
                scrollTo(i, 0);
            }
        }
    }

    public void computeScroll() {
        super.computeScroll();
        int scrollX = getScrollX();
        if (this.lastScrollX != scrollX) {
            this.lastScrollX = scrollX;
            if (!this.scrolledFar && Math.abs(this.touchX - scrollX) > SCROLL_TOLERANCE) {
                this.scrolledFar = true;
            }
            // The end timer is removed on every change and reposted only when not touching, so
            // onScrollEnd fires 400 ms after the last change seen without a finger down.
            this.handler.removeCallbacks(this.scrollEndRunnable);
            if (!this.touching) {
                this.handler.postDelayed(this.scrollEndRunnable, SCROLL_END_DELAY);
                int scrollY = getScrollY();
                // The first change after a stop goes out as onTouchScroll; later ones go out as
                // onScrollChanged.
                if (this.touchScrollNotified) {
                    for (ScrollListener scrollListener : this.listeners) {
                        scrollListener.onScrollChanged(this, scrollX, scrollY, this.userScroll);
                    }
                } else {
                    this.touchScrollNotified = true;
                    for (ScrollListener scrollListener : this.listeners) {
                        scrollListener.onTouchScroll(this, scrollX, scrollY, this.userScroll);
                    }
                }
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        if (this.rect != null) {
            // Adding scrollX keeps the bar fixed on screen while the content scrolls beneath it.
            this.indicatorRect.set(getScrollX() + this.rect.left, this.rect.top, this.rect.right + getScrollX(), this.rect.bottom);
            canvas.drawRect(this.indicatorRect, this.paint);
            if (!TextUtils.isEmpty(this.label)) {
                // The label is centred on the bar's left edge, with its baseline 150 pixels above
                // the bar's bottom.
                canvas.drawText(this.label, this.indicatorRect.left - this.labelWidth / 2, this.rect.bottom - 150, this.textPaint);
            }
        }
    }

    public void setLabel(String str) {
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.text_size_18));
        this.textPaint.setColor(getResources().getColor(R.color.main_orange));
        this.label = str;
        this.labelWidth = (int) this.textPaint.measureText(str);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        this.lastTouchX = (int) event.getX();
        this.lastTouchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.pendingPressCount++;
            this.touchReleased = false;
            this.scrolledFar = false;
            // Posted checks are never removed. Two quick downs make the count 2; the first check
            // leaves 1 and does nothing, and only the second can long-click.
            postDelayed(this.longPressRunnable, (long) ViewConfiguration.getLongPressTimeout());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touchReleased = true;
        }
        return super.dispatchTouchEvent(event);
    }

    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The bar is 4 pixels wide from indicatorX and runs from the top to 80 pixels above the
        // bottom.
        this.rect = new Rect(this.indicatorX, 0, this.indicatorX + 4, getHeight() - 80);
    }
}
