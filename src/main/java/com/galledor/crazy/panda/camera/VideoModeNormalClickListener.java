/*
 * Click handler that returns the video fragment to normal mode. The debouncing base class calls
 * doClick for one click and ignores others until it re-enables itself on the main thread.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class VideoModeNormalClickListener extends butterknife.internal.DebouncingOnClickListener {

    final FragmentCameraMode$VideoFragment_ViewBinding binding;

    final FragmentCameraMode.VideoFragment fragment;

    VideoModeNormalClickListener(
            FragmentCameraMode$VideoFragment_ViewBinding binding,
            FragmentCameraMode.VideoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.setModeNormal();
    }
}
