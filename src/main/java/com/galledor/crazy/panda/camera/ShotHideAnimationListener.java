/*
 * Animation listener for a shot view. When the animation ends it sets that view to GONE, so the
 * view is hidden and takes no layout space. Start and repeat events do nothing.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.view.animation.Animation;

class ShotHideAnimationListener implements Animation.AnimationListener {

    final FragmentCameraShot shot;

    final View view;

    ShotHideAnimationListener(FragmentCameraShot shot, View view) {
        this.shot = shot;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
