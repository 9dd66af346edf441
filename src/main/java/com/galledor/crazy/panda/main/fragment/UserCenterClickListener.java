/*
 * Passes a debounced tap to FragmentMine.userCenter. ButterKnife's base class ignores taps until
 * its reset runs, so a double tap calls userCenter only once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserCenterClickListener extends DebouncingOnClickListener {
    final FragmentMine_ViewBinding viewBinding;
    final FragmentMine target;

    UserCenterClickListener(FragmentMine_ViewBinding fragmentMine_ViewBinding, FragmentMine fragmentMine) {
        this.viewBinding = fragmentMine_ViewBinding;
        this.target = fragmentMine;
    }

    @Override
    public void doClick(View v) {
        this.target.userCenter();
    }
}
