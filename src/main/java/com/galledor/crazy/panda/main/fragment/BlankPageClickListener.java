/*
 * Passes a click on the cinema blank page to FragmentCinema.onClick. ButterKnife's debouncing base
 * class drops quick repeat clicks, so a fast double tap calls onClick once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BlankPageClickListener extends DebouncingOnClickListener {
    final FragmentCinema_ViewBinding viewBinding;
    final FragmentCinema target;

    BlankPageClickListener(FragmentCinema_ViewBinding viewBinding, FragmentCinema fragmentCinema) {
        this.viewBinding = viewBinding;
        this.target = fragmentCinema;
    }

    @Override
    public void doClick(View view) {
        this.target.onClick();
    }
}
