/*
 * Handles timeline drag gestures. Drag start asks the listener to pause for the drag and refreshes
 * the progress text, but only when position notification is on. Each move updates the text and
 * reports the time under the indicator. Drag end refreshes the text and resets the scroll view's
 * dragging state.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;

class SplitScrollListener implements TimelineDragListener {
    final SplitController controller;
    final SplitController.SplitListener listener;

    SplitScrollListener(SplitController controller, SplitController.SplitListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onDragStart() {
        if (controller.notifyPosition) {
            this.listener.onPauseForDrag();
            controller.updateProgress(controller.scrollView.getScrollX());
        }
    }

    @Override
    public void onDragMove() {
        int scrollX = controller.scrollView.getScrollX();
        controller.updateProgress(scrollX);
        int second = controller.computeSplitDuration(scrollX);
        this.listener.onPositionChanged(second);
    }

    @Override
    public void onDragEnd() {
        controller.updateProgress(controller.scrollView.getScrollX());
        controller.scrollView.resetDragging();
    }
}
