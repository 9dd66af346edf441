/*
 * Header bar back-button listener that closes StartLiveActivity directly, skipping the way its
 * onBackPressed hides the steps panel first.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

class StartLiveBackClickListener implements View.OnClickListener {
    final StartLiveActivity activity;
    StartLiveBackClickListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
