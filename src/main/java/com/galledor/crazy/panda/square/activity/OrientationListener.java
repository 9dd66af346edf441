/*
 * Maps sensor angles to a screen orientation for the video. Angles near 0 degrees return to
 * portrait, 230 to 310 request landscape, and over 60 and under 120 request reverse landscape. It
 * shares the userInteracted, fullScreen, portraitMode and autoRestore flags with the activity.
 * While userInteracted is set, it updates those flags instead of requesting a rotation.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

    final SquareVideoDetailActivity activity;

    OrientationListener(SquareVideoDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Angles between the bands, such as 40 or 200, and the unknown value -1 match no branch
        // and change nothing.
        if ((orientation >= 0) && (orientation <= 30) || (orientation >= 330)) {
            if (activity.userInteracted) {
                // While userInteracted is set, a full-screen state without portraitMode is kept as
                // it is. Otherwise the flags are reset and autoRestore is set, which the landscape
                // branches check later.
                if (activity.fullScreen && !activity.portraitMode) {
                    return;
                }

                activity.autoRestore = true;
                activity.userInteracted = false;
                activity.fullScreen = false;

            } else {
                // Without user interaction, holding the device upright leaves full screen by
                // forcing portrait.
                if (activity.fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.fullScreen = false;
                    activity.userInteracted = false;
                }
            }
        } else if ((orientation >= 230) && (orientation <= 310)) {
            if (activity.userInteracted) {
                // After user interaction, landscape is only recorded in the flags, with no
                // rotation request, and only when already full screen or when autoRestore is set.
                if (activity.fullScreen || activity.autoRestore) {
                    activity.portraitMode = true;
                    activity.userInteracted = false;
                    activity.fullScreen = true;
                }
            } else {
                // Example: at angle 270 with fullScreen false, landscape is requested and
                // fullScreen is set, so later readings in this band do nothing until the portrait
                // branch resets it.
                if (!activity.fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.fullScreen = true;
                    activity.userInteracted = false;
                }
            }
        } else if ((orientation > 60) && (orientation < 120)) {
            if (activity.userInteracted) {
                if (activity.fullScreen || activity.autoRestore) {
                    activity.portraitMode = true;
                    activity.userInteracted = false;
                    activity.fullScreen = true;
                }
            } else {
                if (!activity.fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    activity.fullScreen = true;
                    activity.userInteracted = false;
                }
            }
        }
    }
}
