/*
 * Runnable that calls the activity's refreshRecordUi each time it runs, so the refresh can be
 * posted as a task.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$23 implements Runnable {

    final LiveCameraActivity activity;

    LiveCameraActivity$23(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.refreshRecordUi();
    }
}
