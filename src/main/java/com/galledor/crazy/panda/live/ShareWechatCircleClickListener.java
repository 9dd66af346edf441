/*
 * Debounced click handler that starts a WeChat circle share through the dialog;
 * DebouncingOnClickListener discards clicks that follow a handled one too closely.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareWechatCircleClickListener extends DebouncingOnClickListener {
    final LiveShareDialog_ViewBinding binding;
    final LiveShareDialog dialog;
    ShareWechatCircleClickListener(LiveShareDialog_ViewBinding binding, LiveShareDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View v) {
        dialog.shareWechartToCircle();
    }
}
