/*
 * Takes the created live's details: when a live id is present it becomes FragmentDevice.ssid, and
 * the hint dialog is shown for the returned IP.
 */
package com.galledor.crazy.panda.main.fragment;

import com.galledor.crazy.panda.live.model.LiveDetail;

import rx.Subscriber;

class LiveCreateSubscriber extends Subscriber<LiveDetail> {
    final FragmentDevice fragment;

    LiveCreateSubscriber(FragmentDevice fragmentDevice) {
        this.fragment = fragmentDevice;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(LiveDetail liveDetail) {
        // Null details, a null id and errors change nothing.
        if (liveDetail != null && liveDetail.getLiveid() != null) {
            this.fragment.ssid = liveDetail.getLiveid();
            this.fragment.showLiveHintDialog(liveDetail.getIp());
        }
    }
}
