/*
 * Handler callback for FragmentDevice. It hides the fragment's progress dialog, or opens the live
 * screen for fragment.ssid with a flag saying whether the host answered.
 */
package com.galledor.crazy.panda.main.fragment;

import android.os.Handler;
import android.os.Message;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

class DeviceHandlerCallback implements Handler.Callback {
    final FragmentDevice fragment;

    DeviceHandlerCallback(FragmentDevice fragmentDevice) {
        this.fragment = fragmentDevice;
    }

    // 1: hide the progress dialog, 2: host unreachable, 3: host reachable
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            // The isShowing check keeps an already closed dialog from being dismissed again.
            if (this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.dismiss();
            }
        } else if (message.what == 2) {
            // Codes 2 and 3 match the messages ReachabilityCheckTask posts to fragment.handler.
            ActivityNavigator.startLiveActivity(this.fragment.getActivity(), this.fragment.ssid, false);
        } else if (message.what == 3) {
            ActivityNavigator.startLiveActivity(this.fragment.getActivity(), this.fragment.ssid, true);
        }
        // Returning false lets the Handler also run its own handleMessage for every code.
        return false;
    }
}
