/*
 * Forwards debounced clicks from a view bound for IPCHelpActivity to onTipClick with the clicked
 * view, ignoring clicks that follow too closely.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TipClickListener extends DebouncingOnClickListener {
    final IPCHelpActivity_ViewBinding binding;
    final IPCHelpActivity activity;

    TipClickListener(IPCHelpActivity_ViewBinding binding, IPCHelpActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onTipClick(view);
    }
}
