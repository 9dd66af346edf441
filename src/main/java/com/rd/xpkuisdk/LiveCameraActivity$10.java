/*
 * Runnable that calls the activity's updatePreview each time it runs and keeps no state of its
 * own.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$10 implements Runnable {

    final LiveCameraActivity activity;

    LiveCameraActivity$10(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.updatePreview();
    }
}
