/*
 * Runnable that restores the visible layout's record button after recording stops. It re-enables
 * that button, calls onRecordStopped, then puts back the idle btn_record_n background.
 */
package com.rd.xpkuisdk;

class LiveCameraActivity$3 implements java.lang.Runnable {

    final com.rd.xpkuisdk.LiveCameraActivity activity;

    LiveCameraActivity$3(com.rd.xpkuisdk.LiveCameraActivity livecameraactivity) {
        this.activity = livecameraactivity;
    }

    @Override
    public void run() {
        // Visibility 0 is VISIBLE. If the portrait layout is not showing, the landscape button is
        // updated instead.
        if (this.activity.portraitLayout.getVisibility() == 0) {
            this.activity.portraitRecordButton.setEnabled(true);
            this.activity.onRecordStopped();
            this.activity.portraitRecordButton.setBackgroundResource(R.drawable.btn_record_n);
        } else {
            this.activity.landscapeRecordButton.setEnabled(true);
            this.activity.onRecordStopped();
            this.activity.landscapeRecordButton.setBackgroundResource(R.drawable.btn_record_n);
        }
    }
}
