/*
 * Turns scroll view events into listener callbacks while editing. Each handler ignores fling
 * motion and the non-editing state, maps scroll x to a video time and updates the progress text.
 * When notifyPosition is on, a settled scroll calls onPositionChanged, touch scrolling calls
 * onDragPosition and a scroll change calls onSeekTo.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class TimelineScrollListener implements ScrollListener {
    final SplitController controller;

    TimelineScrollListener(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void onScrollEnd(View view, int scrollX, int maxScrollX, boolean fling) {
        if (!fling && controller.editing) {
            int position = controller.computeSplitDuration(scrollX);
            controller.updateProgress(scrollX);
            if (controller.notifyPosition) {
                controller.listener.onPositionChanged(position);
            }
        }
    }

    @Override
    public void onTouchScroll(View view, int scrollX, int maxScrollX, boolean fling) {
        if (!fling && controller.editing) {
            int position = controller.computeSplitDuration(scrollX);
            controller.updateProgress(scrollX);
            if (controller.notifyPosition) {
                controller.listener.onDragPosition(position);
            }
        }
    }

    @Override
    public void onScrollChanged(View view, int scrollX, int maxScrollX, boolean fling) {
        if (!fling && controller.editing) {
            int position = controller.computeSplitDuration(scrollX);
            controller.updateProgress(scrollX);
            if (controller.notifyPosition) {
                controller.listener.onSeekTo(position);
            }
        }
    }
}
