/*
 * Turns physical device rotation into screen orientation changes for VideoDetailActivity by
 * reading and writing its backPressed, fullScreen, portraitEnabled and landscapeRestored flags.
 * Each reading falls into a near-portrait band (0–30 or 330 and up), a landscape band (230–310) or
 * a reverse-landscape band (61–119), and other angles change nothing. When backPressed is clear,
 * it requests the matching orientation only if fullScreen disagrees with the band. When
 * backPressed is set, it requests nothing and only adjusts the flags.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 检测屏幕旋转工具类
 */
class ActivityOrientationListener extends OrientationEventListener {

    final VideoDetailActivity activity;

    ActivityOrientationListener(VideoDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Android reports -1 when the device lies flat, and -1 matches no band, so flat readings
        // are ignored.
        if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
            if (activity.backPressed) {
                if (!activity.fullScreen || activity.portraitEnabled) {
                    activity.landscapeRestored = true;
                    activity.backPressed = false;
                    activity.fullScreen = false;
                }
            } else {
                if (activity.fullScreen) {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.fullScreen = false;
                    activity.backPressed = false;
                }
            }
        } else if (orientation >= 230 && orientation <= 310) {
            if (activity.backPressed) {
                if (activity.fullScreen || activity.landscapeRestored) {
                    activity.portraitEnabled = true;
                    activity.backPressed = false;
                    activity.fullScreen = true;
                }
            } else {
                // Example: a reading of 270 with fullScreen false requests LANDSCAPE and sets
                // fullScreen. Later readings in 230–310 then do nothing until a portrait-band
                // reading clears fullScreen.
                if (!activity.fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.fullScreen = true;
                    activity.backPressed = false;
                }
            }
        } else if (orientation > 60 && orientation < 120) {
            if (activity.backPressed) {
                if (activity.fullScreen || activity.landscapeRestored) {
                    activity.portraitEnabled = true;
                    activity.backPressed = false;
                    activity.fullScreen = true;
                }
            } else {
                if (!activity.fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    activity.fullScreen = true;
                    activity.backPressed = false;
                }
            }
        }
    }
}
