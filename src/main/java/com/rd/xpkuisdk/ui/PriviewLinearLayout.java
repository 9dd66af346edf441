/*
 * Gates touch handling with two flags. contentEnabled only checks ACTION_DOWN, so a new gesture is
 * refused while the later events of a running one still pass. scrollEnabled false makes this
 * layout intercept every event, which sends the children an ACTION_CANCEL and routes the rest of
 * the gesture to its own onTouchEvent.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Content column of the storyboard screens. setContentEnabled(false) refuses new gestures (a drag
 * in progress keeps running); setScrollEnabled(false) also takes the running gesture away from
 * the children, so the timeline under the finger stops scrolling.
 */
public class PriviewLinearLayout extends LinearLayout {
    private boolean contentEnabled = true;
    private boolean scrollEnabled = true;

    public PriviewLinearLayout(Context context) {
        super(context);
    }

    public PriviewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentEnabled(boolean enabled) {
        this.contentEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!contentEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning false on the down means this view gets none of the gesture's later events.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            // Interception also happens on ACTION_DOWN, so with scrolling off no child sees a new
            // gesture at all.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the stolen gesture while scrolling is off.
        return !scrollEnabled || super.onTouchEvent(event);
    }
}
