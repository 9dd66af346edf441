/*
 * Receives a ShareInfo result and hands a non-null one to the activity's shareVideo. It clears the
 * loading indicator whether the stream completes or fails.
 */
package com.galledor.crazy.panda.square.activity;

import android.widget.Toast;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.share.ShareInfo;

class ActionResultSubscriber extends BaseSubscriber<ShareInfo> {

    final SquareVideoDetailActivity activity;

    ActionResultSubscriber(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading(null);
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        // Only API errors show their message in a toast; any other failure just ends the loading
        // state without feedback.
        if (e instanceof ApiException) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(ShareInfo shareInfo) {
        if (shareInfo != null) {
            activity.shareVideo(shareInfo);
        }
    }
}
