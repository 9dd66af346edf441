/*
 * Passes debounced clicks from a view bound for IPCHelpActivity to the activity's call method,
 * with ButterKnife's base class dropping rapid repeat clicks.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CallClickListener extends DebouncingOnClickListener {
    final IPCHelpActivity_ViewBinding binding;
    final IPCHelpActivity activity;

    CallClickListener(IPCHelpActivity_ViewBinding binding, IPCHelpActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.call();
    }
}
