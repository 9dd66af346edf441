/*
 * Forwards taps on the splash image to SplashActivity.onClick, which ignores them; the ButterKnife
 * debouncing base filters rapid repeat clicks first.
 */
package com.galledor.crazy.panda.splash;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SplashImageClickListener extends DebouncingOnClickListener {
    final SplashActivity_ViewBinding binding;
    final SplashActivity activity;

    SplashImageClickListener(SplashActivity_ViewBinding binding, SplashActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
