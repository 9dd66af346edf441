/*
 * Plays the fade_out animation on a visible view and hides the view when it ends; views that are
 * null or already not visible are left alone.
 */
package com.rd.xpkuisdk.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rd.xpkuisdk.R;

/**
 * Fades a view out (the play/pause icon over the preview once playback starts).
 */
public class ViewFader {

    public static void fadeOut(Context context, final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not change the view's visibility itself; INVISIBLE here hides
                // it while keeping its space in the layout.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
