/*
 * Forwards taps on the skip label to SplashActivity.onClick; the ButterKnife debouncing base drops
 * rapid repeat clicks first.
 */
package com.galledor.crazy.panda.splash;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkipButtonClickListener extends DebouncingOnClickListener {

    final SplashActivity_ViewBinding binding;
    final SplashActivity activity;


    SkipButtonClickListener(SplashActivity_ViewBinding binding, SplashActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
