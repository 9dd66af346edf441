/*
 * Turns sensor angles into orientation requests for FullPlayerActivity, through its shared
 * full-screen flags. The portrait (0–30 and 330 up), landscape (230–310) and reverse landscape
 * (61–119) bands act; other angles, including -1 when the device lies flat, change nothing. With
 * no pending user request, turning the device rotates the screen; after a button or back press,
 * the user's choice holds until the device reaches a matching band.
 */
package com.galledor.crazy.panda.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

  final FullPlayerActivity activity;

  OrientationListener(FullPlayerActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onOrientationChanged(int orientation) {
    //portrait
    if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
      if (activity.userRequested) {
        if (activity.isFullScreen && !activity.landscapeAllowed) return;
        activity.portraitAllowed = true;
        activity.userRequested = false;
        activity.isFullScreen = false;
      } else {
        // Automatic rotation back to portrait happens only from full screen.
        if (!activity.isFullScreen) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.isFullScreen = false;
        activity.userRequested = false;
      }
      return;
    }
    //landscape
    if (orientation >= 230 && orientation <= 310) {
      if (activity.userRequested) {
        // After leaving full screen by button or back, portraitAllowed is false, so a device still
        // held sideways keeps portrait.
        if (!activity.isFullScreen && !activity.portraitAllowed) return;
        activity.landscapeAllowed = true;
        activity.userRequested = false;
        activity.isFullScreen = true;
      } else {
        if (activity.isFullScreen) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.isFullScreen = true;
        activity.userRequested = false;
      }
      return;
    }

    //reverse landscape
    if (orientation > 60 && orientation < 120) {
      if (activity.userRequested) {
        if (!activity.isFullScreen && !activity.portraitAllowed) return;
        activity.landscapeAllowed = true;
        activity.userRequested = false;
        activity.isFullScreen = true;
      } else {
        if (activity.isFullScreen) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        activity.isFullScreen = true;
        activity.userRequested = false;
      }
      return;
    }
  }
}
