package com.galledor.crazy.panda.live;

import android.text.TextUtils;
import android.view.View;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.live.model.LiveDetail;

import rx.Subscriber;

/**
 * Receives the live detail for LiveActivity; only a detail with a non-empty live id starts the
 * pager, info fragment and playback.
 */
class LiveDetailSubscriber extends Subscriber<LiveDetail> {

    final LiveActivity activity;

    LiveDetailSubscriber(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Cleared on every error so no stale detail outlives a failed load.
        activity.liveDetail = null;
        // API code 20001 shows the stopped-play state instead of the generic error view.
        if (e instanceof ApiException && ((ApiException) e).code == 20001) {
            activity.player.stopPlay();
        } else {
            activity.player.error();
        }
    }

    @Override
    public void onNext(LiveDetail liveDetail) {
        if (liveDetail == null || TextUtils.isEmpty(liveDetail.getLiveid())) {
            activity.player.error();
            return;
        }
        // Order matters: the detail is stored before the info fragment and the player are updated
        // from it (updateLiveInfo also starts playback); comments and the socket come after.
        activity.mViewPager.setVisibility(View.VISIBLE);
        activity.liveDetail = liveDetail;
        activity.updateLiveInfo();
        activity.loadComments();
        activity.connectSocket();
    }
}
