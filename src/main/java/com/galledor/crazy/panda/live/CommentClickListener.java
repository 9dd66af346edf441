/*
 * Debounced click handler, so rapid repeat taps are dropped, that forwards the click to the
 * fragment's onClickComment; the stored binding is never read here.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CommentClickListener extends DebouncingOnClickListener {
    final LiveInfoFragment_ViewBinding binding;
    final LiveInfoFragment fragment;

    CommentClickListener(LiveInfoFragment_ViewBinding binding, LiveInfoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickComment();
    }
}
