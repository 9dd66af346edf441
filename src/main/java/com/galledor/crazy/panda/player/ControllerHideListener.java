/*
 * Animation listener for the controller's leave animation: only when the animation ends is the
 * controller set GONE, so it stays visible while sliding out.
 */
package com.galledor.crazy.panda.player;

import android.view.View;
import android.view.animation.Animation;

class ControllerHideListener extends FullPlayerActivity.EmptyAnimationListener {
  final FullPlayerActivity activity;

  ControllerHideListener(FullPlayerActivity activity) {
    activity.super();
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    super.onAnimationEnd(animation);
    activity.mPlayerControllerRL.setVisibility(View.GONE);
  }
}
