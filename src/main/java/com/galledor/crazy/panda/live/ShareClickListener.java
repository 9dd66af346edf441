/*
 * Debounced click handler, so rapid repeat taps are ignored, that calls the fragment's share
 * method; the binding field is kept but never read.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareClickListener extends DebouncingOnClickListener {
    final LiveInfoFragment_ViewBinding binding;
    final LiveInfoFragment fragment;

    ShareClickListener(LiveInfoFragment_ViewBinding binding, LiveInfoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.share();
    }
}
