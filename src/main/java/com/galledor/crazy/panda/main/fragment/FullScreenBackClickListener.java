/*
 * Passes a debounced tap to FragmentAlbum.backFromFullScreen. The ButterKnife base class filters
 * repeat taps, so a quick double tap calls backFromFullScreen once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FullScreenBackClickListener extends DebouncingOnClickListener {
    final FragmentAlbum_ViewBinding viewBinding;
    final FragmentAlbum target;

    FullScreenBackClickListener(FragmentAlbum_ViewBinding viewBinding, FragmentAlbum fragmentAlbum) {
        this.viewBinding = viewBinding;
        this.target = fragmentAlbum;
    }

    @Override
    public void doClick(View view) {
        this.target.backFromFullScreen();
    }
}
