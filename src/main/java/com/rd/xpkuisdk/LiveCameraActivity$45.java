/*
 * Runnable that clears the activity's exiting flag, stops recording through stopRecording(false)
 * and then finishes the activity, in that order.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$45 implements Runnable {

    final LiveCameraActivity activity;

    LiveCameraActivity$45(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.exiting = false;
        this.activity.stopRecording(false);
        this.activity.finish();
    }
}
