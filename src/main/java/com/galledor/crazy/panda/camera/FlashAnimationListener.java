/*
 * Shows the activity's flash overlay for exactly the span of an animation: it becomes visible when
 * the animation starts and gone when it ends, while repeats change nothing.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.view.animation.Animation;

class FlashAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;

    FlashAnimationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.mFlash.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mFlash.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
