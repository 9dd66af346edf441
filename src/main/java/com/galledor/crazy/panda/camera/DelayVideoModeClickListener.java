/*
 * Click handler that switches the delay video fragment into delay mode. ButterKnife's debouncing
 * base class calls doClick for one click and ignores further clicks until it re-enables itself on
 * the main thread.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class DelayVideoModeClickListener extends butterknife.internal.DebouncingOnClickListener {

    final FragmentCameraMode$DelayVideoFragment_ViewBinding binding;

    final FragmentCameraMode.DelayVideoFragment fragment;

    DelayVideoModeClickListener(
            FragmentCameraMode$DelayVideoFragment_ViewBinding binding,
            FragmentCameraMode.DelayVideoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.setModeDelay();
    }
}
