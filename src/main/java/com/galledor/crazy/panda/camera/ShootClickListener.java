/*
 * On a click, brings the tab host to tab 2 if it is not already there, then acts on the current
 * mode name. For the three video modes it sends the shot-state request when no shot is in
 * progress, and the storage request otherwise. For the two photo modes it sends the shot-state
 * request and starts the flash animation. Any other mode does nothing beyond the tab switch.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class ShootClickListener implements View.OnClickListener {
    final CameraActivity activity;

    ShootClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mTabHost.getCurrentTab() != 2)
            activity.mTabHost.setCurrentTab(2);

        switch (activity.currentModeName) {
            case "normal_video":
            case "loop_video":
            case "timelapse_video":
                if (!activity.shotInProgress) {
                    activity.shotStateRequest.request();
                } else {
                    activity.storageRequest.request();
                }
                break;

            case "normal_photo":
            case "continuous_photo":
                activity.shotStateRequest.request();
                activity.mFlash.startAnimation(activity.fadeOutAnimation);
                break;
        }
    }
}
