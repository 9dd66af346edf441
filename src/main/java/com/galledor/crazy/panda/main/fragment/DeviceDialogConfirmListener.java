/*
 * Confirm handler that closes FragmentDevice's alertDialog, then calls startLiveAsync with the
 * host string fixed at construction. Each dialog therefore needs its own listener.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class DeviceDialogConfirmListener implements DialogInterface.OnClickListener {
    final String liveHost;
    final FragmentDevice fragment;

    DeviceDialogConfirmListener(FragmentDevice fragmentDevice, String liveHost) {
        this.fragment = fragmentDevice;
        this.liveHost = liveHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.alertDialog.dismiss();
        this.fragment.startLiveAsync(this.liveHost);
    }
}
