/*
 * Runnable that updates the visible layout's record button once recording starts. It re-enables
 * that button, calls onRecordStarted, then sets the stop-record background.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$2 implements java.lang.Runnable {

    final com.rd.xpkuisdk.LiveCameraActivity activity;

    LiveCameraActivity$2(com.rd.xpkuisdk.LiveCameraActivity livecameraactivity) {
        this.activity = livecameraactivity;
    }

    @Override
    public void run() {
        // Visibility 0 is VISIBLE. When the portrait layout is not showing, the landscape record
        // button is the one updated.
        if (this.activity.portraitLayout.getVisibility() == 0) {
            this.activity.portraitRecordButton.setEnabled(true);
            this.activity.onRecordStarted();
            this.activity.portraitRecordButton.setBackgroundResource(R.drawable.btn_shutter_stop_record);
        } else {
            this.activity.landscapeRecordButton.setEnabled(true);
            this.activity.onRecordStarted();
            this.activity.landscapeRecordButton.setBackgroundResource(R.drawable.btn_shutter_stop_record);
        }
    }
}
