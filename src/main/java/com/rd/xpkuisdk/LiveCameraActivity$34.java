/*
 * Runnable that normalizes the countdown value. A value of -1 becomes 0, and any other value, such
 * as 3, is written back unchanged.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$34 implements Runnable {

    final LiveCameraActivity activity;

    LiveCameraActivity$34(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.countdown.setValue(this.activity.countdown.getValue() != -1 ? this.activity.countdown.getValue() : 0);
    }
}
