/*
 * Frame layout that turns raw touches into taps and horizontal swipes for a TouchCallback. It
 * forwards the same events to an optional camera zoom handler. Each event goes first to a
 * GestureDetector, whose listener reports single taps and flings, and then to the zoom handler.
 * Both receivers are optional and may be set or replaced at any time.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rd.recorder.ICameraZoomHandler;

public class GlTouchView extends FrameLayout {
    private GestureDetector gestureDetector;
    private ICameraZoomHandler zoomHandler;
    protected TouchCallback touchCallback;

    public GlTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureHandler());

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(e);
        if (zoomHandler != null)
            zoomHandler.onTouch(e);
        // Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
        // coming to this view.
        return true;
    }

    public void setTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setZoomHandler(ICameraZoomHandler handler) {
        zoomHandler = handler;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (touchCallback != null) {
                // Direction comes only from the start and end x positions, not from velocity.
                // Equal positions count as a left swipe.
                if (e1.getX() < e2.getX())
                    touchCallback.onSwipeRight();
                else
                    touchCallback.onSwipeLeft();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (touchCallback != null)
                touchCallback.onTap(e);

            return super.onSingleTapUp(e);
        }

    }

    public interface TouchCallback {
        public void onTap(MotionEvent ev);

        public void onSwipeLeft();

        public void onSwipeRight();
    }
}
