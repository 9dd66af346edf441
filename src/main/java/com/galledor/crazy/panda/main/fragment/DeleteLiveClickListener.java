/*
 * Dialog button that sends a delete request for the live named by FragmentDevice.ssid.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.live.api.LiveDeleteClient;

class DeleteLiveClickListener implements DialogInterface.OnClickListener {
    final FragmentDevice fragment;

    DeleteLiveClickListener(FragmentDevice fragmentDevice) {
        this.fragment = fragmentDevice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ssid is read at click time, so it holds the id last stored by LiveCreateSubscriber;
        // DeleteLiveSubscriber closes the dialog afterwards.
        new LiveDeleteClient(this.fragment.getActivity()).deleteLive(this.fragment.ssid).compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(new DeleteLiveSubscriber(this));
    }
}
