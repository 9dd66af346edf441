/*
 * Click handler that puts the photo fragment back into normal mode. The debouncing base class
 * calls doClick for one click and ignores others until it re-enables itself on the main thread.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class PhotoModeNormalClickListener extends butterknife.internal.DebouncingOnClickListener {

    final FragmentCameraMode$PhotoFragment_ViewBinding binding;

    final FragmentCameraMode.PhotoFragment fragment;

    PhotoModeNormalClickListener(
            FragmentCameraMode$PhotoFragment_ViewBinding binding,
            FragmentCameraMode.PhotoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.setModeNormal();
    }
}
