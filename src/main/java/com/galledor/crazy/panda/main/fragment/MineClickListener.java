/*
 * Passes a debounced tap to FragmentMine.onClick. The ButterKnife base class ignores taps until
 * its flag resets, so a double tap calls onClick once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MineClickListener extends DebouncingOnClickListener {
    final FragmentMine_ViewBinding viewBinding;
    final FragmentMine target;

    MineClickListener(FragmentMine_ViewBinding fragmentMine_ViewBinding, FragmentMine fragmentMine) {
        this.viewBinding = fragmentMine_ViewBinding;
        this.target = fragmentMine;
    }

    @Override
    public void doClick(View v) {
        this.target.onClick();
    }
}
