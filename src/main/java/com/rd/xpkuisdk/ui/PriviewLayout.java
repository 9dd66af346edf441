/*
 * A FrameLayout that can switch off normal touch delivery (setActive) and, in drag mode, also
 * feeds every event to the first DraggedView in its subtree. setScrollEnabled is just another
 * entry to setDragging. The DraggedView is found by a depth-first search and then cached.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of the storyboard screens. While in drag mode (setDragging / setScrollEnabled true) it
 * hands every touch, besides the normal dispatch, to the DraggedView it holds, so the floating
 * copy follows the finger wherever the gesture started.
 */
public class PriviewLayout extends FrameLayout {
    private boolean dragging = false;
    private boolean active = true;
    private DraggedView draggedView;

    public PriviewLayout(Context context) {
        super(context);
    }

    public PriviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Scrolling of a section preview moves to this layer (true) or back to the content (false).
     */
    public void setScrollEnabled(boolean enabled) {
        setDragging(enabled);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When inactive, children get no events at all, but a drag in progress is still fed below.
        boolean handled = active && super.dispatchTouchEvent(ev);
        if (dragging) {
            DraggedView view = findDraggedView();
            // The dragged view sees the event even when a child has already handled it; if either
            // one claims it, the event counts as handled.
            if (view != null && view.onDragTouch(ev)) {
                handled = true;
            }
        }
        return handled;
    }

    private DraggedView findDraggedView() {
        // Cached after the first successful search; a null result means the next event searches
        // again.
        if (draggedView == null) {
            draggedView = find(this);
        }
        return draggedView;
    }

    /**
     * Depth-first in child order: the first match wins, whether it is a direct child or nested.
     */
    private static DraggedView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DraggedView) {
                return (DraggedView) child;
            }
            if (child instanceof ViewGroup) {
                DraggedView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
