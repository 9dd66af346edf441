/*
 * Passes a debounced tap to FragmentMine.feedBack. ButterKnife's base class ignores taps until its
 * flag resets, so a rapid double tap calls feedBack only once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FeedBackClickListener extends DebouncingOnClickListener {
    final FragmentMine_ViewBinding viewBinding;
    final FragmentMine target;

    FeedBackClickListener(FragmentMine_ViewBinding fragmentMine_ViewBinding, FragmentMine fragmentMine) {
        this.viewBinding = fragmentMine_ViewBinding;
        this.target = fragmentMine;
    }

    @Override
    public void doClick(View v) {
        this.target.feedBack();
    }
}
