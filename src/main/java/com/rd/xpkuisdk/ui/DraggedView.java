/*
 * Three fields hold the drag state: dragging gates drawing, motion and the end report; dragState
 * chooses how the end is reported; bitmap is the copy that is drawn. The copy moves by the
 * finger's raw delta between events, so it keeps its offset from the finger rather than centring
 * on it. finish reads the state and the trash test before clear resets everything, then reports
 * exactly one of onDragEnd or onDragCancel.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay that draws a floating copy of the item being dragged and moves it with the
 * finger. It gets its touches from the PriviewLayout it sits in while that layout is in drag mode.
 * Two kinds of drag: state 0 (startDrag) reorders, and every release ends it with onDragEnd;
 * state 1 (showPreview) is a delete drag: a release with the copy's centre above offsetY (the
 * trash area) ends with onDragEnd, anywhere else with onDragCancel.
 */
public class DraggedView extends View {

    /**
     * Callbacks of one drag. Implementers override the ones they use.
     */
    public interface DragEndListener {
        default void onDragBegin() {
        }

        /** The drag was dropped (state 0), or dropped on the trash (state 1). */
        default void onDragEnd() {
        }

        /** A delete drag released outside the trash. */
        default void onDragCancel() {
        }

        default void onActionEnd(int startTime, int endTime) {
        }
    }

    public interface DragMoveListener {
        /** Raw screen coordinates of the finger. */
        void onMove(int x, int y);
    }

    /**
     * No drag kind set. startDrag turns this into a reorder drag.
     */
    private static final int STATE_IDLE = -1;

    private DragEndListener endListener;
    private DragMoveListener moveListener;
    private Bitmap bitmap;
    private final Rect dragRect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int dragState = STATE_IDLE;
    private boolean dragging = false;
    /**
     * setActive(false) also ends any running drag without calling a listener.
     */
    private boolean active = true;
    /**
     * Compared with the copy's centre, not with the finger.
     */
    private int offsetY;
    /**
     * -1 means there is no previous finger position, so the first move then only records the
     * position.
     */
    private float lastX = -1, lastY = -1;

    public DraggedView(Context context) {
        super(context);
    }

    public DraggedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEndListener(DragEndListener listener) {
        this.endListener = listener;
    }

    public void setDragMoveListener(DragMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * 0 for a reorder drag, 1 for a delete drag.
     */
    public void setDragState(int state) {
        this.dragState = state;
    }

    /**
     * While inactive the view ignores touches and draws nothing.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            clear();
        }
    }

    /**
     * The trash line of a delete drag, in this view's coordinates.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Starts a reorder drag showing bitmap at the given rect (this view's coordinates).
     */
    public void startDrag(Bitmap bitmap, int left, int top, int right, int bottom) {
        // A kind chosen earlier with setDragState is kept. Only an unset kind becomes a reorder.
        if (dragState == STATE_IDLE) {
            dragState = 0;
        }
        begin(bitmap, left, top, right, bottom);
    }

    /**
     * Starts a delete drag showing bitmap at the given rect (this view's coordinates).
     */
    public void showPreview(Bitmap bitmap, int left, int top, int right, int bottom) {
        // Always a delete drag, overriding any earlier setDragState.
        dragState = 1;
        begin(bitmap, left, top, right, bottom);
    }

    private void begin(Bitmap bitmap, int left, int top, int right, int bottom) {
        // An inactive view starts nothing and fires no onDragBegin. The kind already set by the
        // caller stays until the next clear.
        if (!active) {
            return;
        }
        this.bitmap = bitmap;
        dragRect.set(left, top, right, bottom);
        dragging = true;
        setVisibility(View.VISIBLE);
        if (endListener != null) {
            endListener.onDragBegin();
        }
        invalidate();
    }

    /**
     * Ends the drag from outside (the finger went up where the drag started).
     */
    public void stopDrag() {
        // Counts as not released, so a delete drag reports onDragCancel while a reorder drag still
        // reports onDragEnd.
        finish(false);
    }


    /**
     * Takes one touch event in raw screen coordinates from the PriviewLayout.
     */
    boolean onDragTouch(MotionEvent event) {
        if (!active) {
            return false;
        }
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the delta since the previous event, e.g. a finger going from (100,400)
                // to (110,380) shifts the copy 10 right and 20 up.
                if (lastX >= 0 && dragging) {
                    dragRect.offset((int) (x - lastX), (int) (y - lastY));
                    invalidate();
                }
                lastX = x;
                lastY = y;
                if (moveListener != null && dragging) {
                    moveListener.onMove((int) x, (int) y);
                }
                break;
            case MotionEvent.ACTION_UP:
                finish(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                break;
        }
        // Whether a drag is still running after this event. After up or cancel it is false.
        return dragging;
    }

    private void finish(boolean released) {
        // Cleared even when no drag ran, so the next gesture starts from a fresh down.
        lastX = lastY = -1;
        if (!dragging) {
            return;
        }
        int state = dragState;
        // Read before clear resets the state. E.g. with offsetY 200, a copy spanning 150 to 230
        // has centre 190 and counts as on the trash.
        boolean onTrash = dragRect.centerY() < offsetY;
        clear();
        if (endListener != null) {
            // A reorder drag always ends with onDragEnd, even on cancel. A delete drag needs both
            // a release and the trash.
            if (state == 1 && !(released && onTrash)) {
                endListener.onDragCancel();
            } else {
                endListener.onDragEnd();
            }
        }
    }

    private void clear() {
        dragging = false;
        dragState = STATE_IDLE;
        // Only the reference is dropped. The bitmap is not recycled here.
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped rather than drawn.
        if (dragging && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, dragRect, paint);
        }
    }
}
