/*
 * Sends debounced clicks from a view bound for IPCHowToConnectActivity to the activity's onConnect
 * method; ButterKnife's base listener ignores clicks that come too soon after the previous one.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConnectClickListener extends DebouncingOnClickListener {
    final IPCHowToConnectActivity_ViewBinding binding;
    final IPCHowToConnectActivity activity;

    ConnectClickListener(IPCHowToConnectActivity_ViewBinding binding, IPCHowToConnectActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onConnect();
    }
}
