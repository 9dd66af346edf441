/*
 * Animation listener that hides the player controller once its hide animation has finished.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayerControllerHideListener extends SquareVideoDetailActivity.EmptyAnimationListener {

    final SquareVideoDetailActivity activity;

    PlayerControllerHideListener(SquareVideoDetailActivity activity) {
        // EmptyAnimationListener is an inner class of the activity, so its constructor needs the
        // enclosing instance, which is supplied through activity.super().
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        activity.mPlayerControllerRL.setVisibility(View.GONE);
    }
}
