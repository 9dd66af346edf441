/*
 * Tab strip whose touch scrolling can be locked through setScrollingEnabled; when locked it
 * neither takes a touch gesture for itself nor intercepts it from its children.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滚动的TabStripView
 *
 */
public class LockableTabStripView extends com.thirdlib.widget.TabStripView {

    private boolean scrollingEnabled = true;

    public LockableTabStripView(Context context) {
        super(context);
    }

    public LockableTabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableTabStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollable() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When locked, returning false on ACTION_DOWN declines the gesture, so its later
                // events are not delivered here; when unlocked every action goes to the parent
                // class.
                return scrollingEnabled ? super.onTouchEvent(ev) : scrollingEnabled;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When locked it never intercepts, so child tabs keep receiving their touches.
        return scrollingEnabled && super.onInterceptTouchEvent(motionEvent);
    }
}
