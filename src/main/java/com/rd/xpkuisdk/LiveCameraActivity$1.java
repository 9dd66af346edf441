/*
 * Hides the activity's top bar when the system UI visibility changes.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$1 implements View.OnSystemUiVisibilityChangeListener {

    final com.rd.xpkuisdk.LiveCameraActivity activity;

    LiveCameraActivity$1(com.rd.xpkuisdk.LiveCameraActivity livecameraactivity) {
        this.activity = livecameraactivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int i) {
        // The check is exact equality, so only the value 2 alone (hide navigation) leaves the bar
        // untouched. The value 2 combined with other flags still hides it.
        if (i != 2) {
            this.activity.topBar.setVisibility(8);
        }
    }
}
