/*
 * Subscriber for an InteractionInfo result that holds the detail activity. Its completion, error
 * and value callbacks all return without any effect.
 */
package com.galledor.crazy.panda.videodetail.activity;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.like.InteractionInfo;

class PraiseSubscriber extends BaseSubscriber<InteractionInfo> {
    final VideoDetailActivity activity;

    PraiseSubscriber(VideoDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(InteractionInfo info) {
    }
}
