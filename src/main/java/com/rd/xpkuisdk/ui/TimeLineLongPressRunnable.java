/*
 * Delayed long-press check that decrements the pending count and long-clicks only for the newest
 * press that is still held and has not scrolled far.
 */
package com.rd.xpkuisdk.ui;

class TimeLineLongPressRunnable implements Runnable {
    final TimeLine timeLine;

    TimeLineLongPressRunnable(TimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public void run() {
        System.out.println("thread");
        timeLine.pendingPressCount--;
        if (timeLine.pendingPressCount <= 0 && !timeLine.touchReleased && !timeLine.scrolledFar) {
            timeLine.performLongClick();
        }
    }
}
