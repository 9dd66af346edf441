/*
 * Starts the share chain. It marks shareState 10001, runs the activity's video pretreatment, and
 * emits one value when it succeeds or an error when it fails.
 */
package com.galledor.crazy.panda.publish;

import rx.Observable;
import rx.Subscriber;

class PretreatOnSubscribe implements Observable.OnSubscribe<String> {
    final AlbumVideoShareActivity activity;

    PretreatOnSubscribe(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        activity.shareState = 10001;//正在解析视频
        if (activity.pretreatVideoInfo()) {
            subscriber.onNext("panda");
        } else {
            subscriber.onError(new Exception("pretreat err"));
            // On failure the state returns to 10000 only after subscribers have already received
            // the error.
            activity.shareState = 10000;
        }
    }
}
