/*
 * Animation callback for the detail player's controls: when the animation ends, the controller
 * layout is set to GONE so it no longer takes touches.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;
import android.view.animation.Animation;

class ControllerAnimationListener extends VideoDetailActivity.EmptyAnimationListener {


    final VideoDetailActivity activity;

    ControllerAnimationListener(VideoDetailActivity activity) {
        // EmptyAnimationListener is an inner class of VideoDetailActivity, so its constructor
        // needs an enclosing instance, given here as activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        activity.mPlayerControllerRL.setVisibility(View.GONE);
    }
}
