/*
 * Hides FragmentAlbum's player controller once an animation ends.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.animation.Animation;

class HideControllerAnimationListener extends FragmentAlbum.EmptyAnimationListener {
    final FragmentAlbum fragment;

    HideControllerAnimationListener(FragmentAlbum fragmentAlbum) {
        // The qualified super call is required because EmptyAnimationListener is an inner class
        // that needs an enclosing FragmentAlbum.
        fragmentAlbum.super();
        this.fragment = fragmentAlbum;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // 4 is View.INVISIBLE, so the controller is hidden but keeps its layout space.
        this.fragment.mAlbumPlayerControllerRL.setVisibility(4);
    }
}
