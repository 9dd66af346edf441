/*
 * Handles the response to ending a live: any response finishes the activity, while an error shows
 * the delete-failure dialog.
 */
package com.galledor.crazy.panda.live;

import com.galledor.crazy.panda.live.model.LiveExitResponse;

import rx.Subscriber;

class LiveFinishSubscriber extends Subscriber<LiveExitResponse> {

    final LiveActivity activity;

    LiveFinishSubscriber(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is shown only while the activity still exists, since a dialog cannot be shown
        // on a destroyed activity.
        if (activity != null && !activity.isDestroyed()) {
            activity.showDeleteFailDialog();
        }
    }

    @Override
    public void onNext(LiveExitResponse o) {
        activity.finish();
    }
}
