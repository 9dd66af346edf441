/*
 * Debounced click handler, so quick repeat taps are dropped, that forwards the click to the
 * fragment's onClickSendComment; the binding field is stored but unused here.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SendCommentClickListener extends DebouncingOnClickListener {
    final LiveInfoFragment_ViewBinding binding;
    final LiveInfoFragment fragment;

    SendCommentClickListener(LiveInfoFragment_ViewBinding binding, LiveInfoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickSendComment();
    }
}
