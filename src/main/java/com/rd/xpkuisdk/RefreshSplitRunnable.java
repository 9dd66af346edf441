/*
 * Posted by DragStateHandler after a section is removed. It reports the rebuilt clip list with the
 * time under the current scroll position, then refreshes the progress text.
 */
package com.rd.xpkuisdk;

class RefreshSplitRunnable implements Runnable {
    final DragStateHandler outer;

    RefreshSplitRunnable(DragStateHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        int position = outer.controller.computeSplitDuration(outer.controller.scrollView.getScrollX());
        outer.controller.listener.onSplitAdded(outer.controller.buildVideoOb(), position);
        outer.controller.updateProgress(outer.controller.scrollView.getScrollX());
    }
}
