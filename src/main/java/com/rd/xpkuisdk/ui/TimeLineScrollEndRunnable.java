/*
 * Runs after scrolling has stayed still for the delay. It re-arms onTouchScroll for the next
 * scroll, sends onScrollEnd with the current offset and user flag, then clears that flag.
 */
package com.rd.xpkuisdk.ui;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class TimeLineScrollEndRunnable implements Runnable {
    final TimeLine timeLine;

    TimeLineScrollEndRunnable(TimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public void run() {
        timeLine.touchScrollNotified = false;
        for (ScrollListener onScrollStop : timeLine.listeners) {
            onScrollStop.onScrollEnd(timeLine, timeLine.getScrollX(), timeLine.getScrollY(), timeLine.userScroll);
        }
        timeLine.userScroll = false;
    }
}
