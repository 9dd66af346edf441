/*
 * Passes a debounced tap to FragmentMine.login. ButterKnife's base class drops repeat taps before
 * its reset, so a quick burst calls login only once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginClickListener extends DebouncingOnClickListener {
    final FragmentMine_ViewBinding viewBinding;
    final FragmentMine target;

    LoginClickListener(FragmentMine_ViewBinding fragmentMine_ViewBinding, FragmentMine fragmentMine) {
        this.viewBinding = fragmentMine_ViewBinding;
        this.target = fragmentMine;
    }

    @Override
    public void doClick(View v) {
        this.target.login();
    }
}
