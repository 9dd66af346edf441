/*
 * Click listener that first removes the portrait label's compound drawables and then toggles the
 * effect panel.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$24 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$24(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Passing null for all four sides clears any icon drawn beside the label's text.
        this.activity.portraitLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.activity.toggleEffectPanel();
    }
}
