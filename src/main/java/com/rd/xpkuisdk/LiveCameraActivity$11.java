/*
 * Blinks the recording indicator of whichever layout is showing. Each run flips that indicator
 * between visible and gone, then reposts the activity's blinkRunnable after 500 ms to schedule the
 * next flip.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$11 implements Runnable {

    final LiveCameraActivity activity;

    LiveCameraActivity$11(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Visibility 0 is VISIBLE, so a shown portrait layout selects the portrait indicator.
        // Otherwise the landscape indicator blinks.
        if (this.activity.portraitLayout.getVisibility() == 0) {
            // isShown also requires every ancestor to be visible, so a hidden parent sends this
            // branch to the make-visible side.
            if (this.activity.portraitIndicator.isShown()) {
                this.activity.portraitIndicator.setVisibility(8);
            } else {
                this.activity.portraitIndicator.setVisibility(0);
            }
            this.activity.handler.postDelayed(this.activity.blinkRunnable, 500L);
            return;
        }
        if (this.activity.landscapeIndicator.isShown()) {
            this.activity.landscapeIndicator.setVisibility(8);
        } else {
            this.activity.landscapeIndicator.setVisibility(0);
        }
        this.activity.handler.postDelayed(this.activity.blinkRunnable, 500L);
    }
}
