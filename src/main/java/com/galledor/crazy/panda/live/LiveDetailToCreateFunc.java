/*
 * Decides, for each fetched live detail, whether StartLiveActivity must create a new live or
 * re-enter an existing one, and returns the observable that the activity's flatMap merges into its
 * chain.
 */
package com.galledor.crazy.panda.live;

import android.text.TextUtils;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.live.api.LiveCreateRepository;
import com.galledor.crazy.panda.live.model.LiveCreateResult;
import com.galledor.crazy.panda.live.model.LiveDetail;

import rx.Observable;
import rx.functions.Func1;

class LiveDetailToCreateFunc implements Func1<LiveDetail, Observable<LiveCreateResult>> {
    final StartLiveActivity activity;
    LiveDetailToCreateFunc(StartLiveActivity activity) {
        this.activity = activity;
    }
    @Override
    public Observable<LiveCreateResult> call(LiveDetail liveDetail) {

        Observable<LiveCreateResult> liveCreateResultObservable = null;

        // A null detail or one with an empty live id counts as having no live, so a new one is
        // created from the trimmed title text with a null second argument.
        if (liveDetail == null || TextUtils.isEmpty(liveDetail.getLiveid())) {
            LiveCreateRepository liveCreateRepository = new LiveCreateRepository(activity);
            liveCreateResultObservable = liveCreateRepository.createLive(activity.mLiveTitleET.getText().toString().trim(), null);
        }
        else {
            // This runs on an io thread, so the live page is opened from the main thread; the
            // empty result lets CreateLiveSubscriber complete without opening the QR page.
            final String liveId = liveDetail.getLiveid();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishing after the live page starts closes the start page, so going back
                    // does not return to it.
                    ActivityNavigator.startLiveActivity(activity, liveId, true);
                    activity.finish();
                }
            });
            liveCreateResultObservable = Observable.empty();
        }

        return liveCreateResultObservable;
    }
}
