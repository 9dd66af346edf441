/*
 * Receives the delete-live response and closes FragmentDevice's alertDialog however the request
 * ends; a failure also shows a toast.
 */
package com.galledor.crazy.panda.main.fragment;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.live.model.LiveExitResponse;
import com.galledor.crazy.panda.util.ToastUtils;

import rx.Subscriber;

class DeleteLiveSubscriber extends Subscriber<LiveExitResponse> {
    final DeleteLiveClickListener listener;

    DeleteLiveSubscriber(DeleteLiveClickListener deleteLiveClickListener) {
        this.listener = deleteLiveClickListener;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Failure closes the same dialog, so it does not stay open after an error.
     */
    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showToast(R.string.delete_live_fail);
        this.listener.fragment.alertDialog.dismiss();
    }

    /**
     * The response body is not inspected; any emitted value counts as success.
     */
    @Override
    public void onNext(LiveExitResponse liveExitResponse) {
        this.listener.fragment.alertDialog.dismiss();
    }
}
