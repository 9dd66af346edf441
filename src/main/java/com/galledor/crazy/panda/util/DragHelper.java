/*
 * Tracks one pointer's gesture through processTouchEvent. ACTION_DOWN records the start point. A
 * move past the vertical touch slop captures the topmost child under that point if the callback
 * agrees, and later moves shift the child by the change since the last recorded motion, clamped by
 * the callback. smoothSlideViewTo starts an OverScroller animation, which the owner drives each
 * frame with continueSettling. Every state change goes through setDragState, which tells the
 * callback and drops the captured view on returning to idle.
 */
package com.galledor.crazy.panda.util;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * A vertical-only ViewDragHelper for one pointer. Unlike ViewDragHelper it lets its owner record a
 * motion it did not hand to processTouchEvent (saveLastMotion), so that skipped moves do not make
 * the dragged view jump, and tell the direction of a move (isScrollUp).
 */
public class DragHelper {
    /**
     * Drag states, reported through Callback.onViewDragStateChanged.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Bit flags for checkTouchSlop. OR both together to check the straight-line distance in any
     * direction.
     */
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;

    /**
     * Settle time in ms: the base value is scaled by the share of the drag range to be covered and
     * capped at the maximum.
     */
    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * Starts fast and ends slowly. At t = 0.5 it gives (-0.5)^5 + 1 = 0.96875, so the view covers
     * most of its way in the first half of the time.
     */
    private static final Interpolator QUINTIC_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final ViewGroup parentView;
    private final Callback callback;
    private final OverScroller scroller;
    /**
     * Not final because create scales it after the constructor has read the system value.
     */
    private int touchSlop;

    private int dragState = STATE_IDLE;
    private View capturedView;
    /**
     * True from ACTION_DOWN until the gesture ends or is cancelled; moves are ignored while it is
     * false.
     */
    private boolean hasMotion;
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;

    /**
     * continueSettling posts this to report idle on a later frame. setDragState removes any
     * pending copy first, so an earlier post cannot fire after a newer state change.
     */
    private final Runnable setIdleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    /**
     * Called by the helper about the drag of one child.
     */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        /**
         * The default range of 0 means no child is ever captured by a drag, so a subclass must
         * return a positive range.
         */
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        /**
         * The default returns 0, which moves a dragged view's top to 0. Subclasses return the
         * allowed top instead.
         */
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    /**
     * @param sensitivity larger values make a drag start sooner (the touch slop is divided by it)
     */
    public static DragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        // Multiplies the slop by 1/sensitivity and truncates the result: a slop of 24 becomes 12
        // with sensitivity 2 and 48 with sensitivity 0.5.
        DragHelper helper = new DragHelper(forParent.getContext(), forParent, cb);
        helper.touchSlop = (int) (helper.touchSlop * (1 / sensitivity));
        return helper;
    }

    private DragHelper(Context context, ViewGroup forParent, Callback cb) {
        if (forParent == null || cb == null) {
            throw new IllegalArgumentException("Parent view and callback may not be null");
        }
        parentView = forParent;
        callback = cb;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context, QUINTIC_INTERPOLATOR);
    }

    public int getViewDragState() {
        return dragState;
    }

    public boolean isDragStateSetting() {
        return dragState == STATE_SETTLING;
    }

    /**
     * Forgets the current gesture. A view that is settling keeps settling.
     */
    public void cancel() {
        // Neither stops the scroller nor changes dragState.
        hasMotion = false;
    }

    /**
     * Records the position of a motion event as the latest one of the gesture.
     */
    public void saveLastMotion(MotionEvent ev) {
        lastMotionX = ev.getX();
        lastMotionY = ev.getY();
    }

    /**
     * @return true when this move goes down from the last recorded motion, i.e. the content
     * under the finger scrolls towards its top
     */
    public boolean isScrollUp(MotionEvent ev) {
        // False outside a gesture. A y greater than the last recorded one means the finger moved
        // down the screen.
        return hasMotion && ev.getY() > lastMotionY;
    }

    /**
     * @return true when the gesture has moved past the touch slop in the given direction(s) since
     * it went down
     */
    public boolean checkTouchSlop(int directions, int pointerId) {
        // Measures from the down point to the last recorded motion, not to a new event. During
        // ACTION_MOVE it therefore sees the position saved by the previous move.
        if (!hasMotion) {
            return false;
        }
        float dx = lastMotionX - initialMotionX;
        float dy = lastMotionY - initialMotionY;
        boolean checkHorizontal = (directions & DIRECTION_HORIZONTAL) == DIRECTION_HORIZONTAL;
        boolean checkVertical = (directions & DIRECTION_VERTICAL) == DIRECTION_VERTICAL;
        // Compares the squared distance with the squared slop so no square root is needed. dx 6
        // and dy 8 give 100, which passes a slop of 9 (81) but not a slop of 10 (100).
        if (checkHorizontal && checkVertical) {
            return dx * dx + dy * dy > touchSlop * touchSlop;
        } else if (checkHorizontal) {
            return Math.abs(dx) > touchSlop;
        } else if (checkVertical) {
            return Math.abs(dy) > touchSlop;
        }
        return false;
    }

    public void processTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            // Each down starts a new gesture, with both the initial point and the last point set
            // to the touch.
            case MotionEvent.ACTION_DOWN: {
                cancel();
                hasMotion = true;
                initialMotionX = lastMotionX = x;
                initialMotionY = lastMotionY = y;
                // A view caught while settling is dragged from where it is.
                if (dragState == STATE_SETTLING) {
                    View child = findTopChildUnder((int) x, (int) y);
                    if (child != null && child == capturedView && callback.tryCaptureView(child, 0)) {
                        scroller.abortAnimation();
                        setDragState(STATE_DRAGGING);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!hasMotion) {
                    break;
                }
                // While dragging, the view moves by the change since the last recorded y. A move
                // recorded only through saveLastMotion therefore adds nothing to the drag.
                if (dragState == STATE_DRAGGING) {
                    dragTo((int) (y - lastMotionY));
                } else if (dragState == STATE_IDLE && checkTouchSlop(DIRECTION_VERTICAL, 0)) {
                    View child = findTopChildUnder((int) initialMotionX, (int) initialMotionY);
                    if (child != null && callback.getViewVerticalDragRange(child) > 0
                            && callback.tryCaptureView(child, 0)) {
                        capturedView = child;
                        setDragState(STATE_DRAGGING);
                        // The move that caused the capture is applied as well.
                        dragTo((int) (y - lastMotionY));
                    }
                }
                // Saved after any drag so the next move's delta starts from here; this happens
                // even when nothing is captured.
                saveLastMotion(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Releasing a dragged view goes straight to idle with no settle. Any settle has to
                // be started by the owner through smoothSlideViewTo.
                if (dragState == STATE_DRAGGING) {
                    setDragState(STATE_IDLE);
                }
                cancel();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks the callback for the allowed top and moves only by the difference, so a clamp at the
     * edge gives 0 and no callback. For example, top 100 with dy -30 clamped to 80 moves the view
     * by -20.
     */
    private void dragTo(int dy) {
        if (capturedView == null || dy == 0) {
            return;
        }
        int oldTop = capturedView.getTop();
        int top = callback.clampViewPositionVertical(capturedView, oldTop + dy, dy);
        int clampedDy = top - oldTop;
        if (clampedDy != 0) {
            ViewCompat.offsetTopAndBottom(capturedView, clampedDy);
            callback.onViewPositionChanged(capturedView, capturedView.getLeft(), top, 0, clampedDy);
        }
    }

    /**
     * Animates child to (finalLeft, finalTop). Call continueSettling on every frame (from
     * computeScroll) until it answers false.
     *
     * @return true if there is a way to go
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        // Takes over the child and ends any gesture before starting.
        capturedView = child;
        cancel();
        int startLeft = child.getLeft();
        int startTop = child.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        // When the child is already at the target, any running animation is stopped and idle is
        // reported.
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // A zero range is raised to 1 so the division is defined. With range 400 and dy 200 the
        // time is (1 + 0.5) * 256 = 384 ms. With dy 800 it would be 768 ms, capped at 600.
        int range = Math.max(1, callback.getViewVerticalDragRange(child));
        int duration = (int) ((1 + (float) Math.abs(dy) / range) * BASE_SETTLE_DURATION);
        scroller.startScroll(startLeft, startTop, dx, dy, Math.min(duration, MAX_SETTLE_DURATION));
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Moves the settling view one animation step.
     *
     * @param deferCallbacks report the end (STATE_IDLE) on the next frame instead of now
     * @return true while the view is still settling
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Offsets by the difference from the view's current place, so a view moved by
            // something else in between is put back on the animation path.
            int dx = x - capturedView.getLeft();
            int dy = y - capturedView.getTop();
            if (dx != 0) {
                ViewCompat.offsetLeftAndRight(capturedView, dx);
            }
            if (dy != 0) {
                ViewCompat.offsetTopAndBottom(capturedView, dy);
            }
            if (dx != 0 || dy != 0) {
                callback.onViewPositionChanged(capturedView, x, y, dx, dy);
            }
            // Reaching the final point counts as done even if the scroller's time has not run out.
            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                // For a deferred end, setIdleRunnable reports idle on a later frame. Until then
                // dragState stays SETTLING, so this call still returns true.
                if (deferCallbacks) {
                    parentView.post(setIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return dragState == STATE_SETTLING;
    }

    /**
     * Always cancels a pending deferred idle, even when the state does not change. The callback
     * hears only real changes, and on idle capturedView is cleared after the callback has run.
     */
    private void setDragState(int state) {
        parentView.removeCallbacks(setIdleRunnable);
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (dragState == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    /**
     * Walks children from the highest index down, so the child with the highest index wins where
     * children overlap. The right and bottom edges are exclusive.
     */
    private View findTopChildUnder(int x, int y) {
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
