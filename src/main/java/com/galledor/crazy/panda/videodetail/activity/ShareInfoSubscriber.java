/*
 * Handles share content for the detail activity. A non-null ShareInfo opens the share dialog, and
 * the loading indicator is dismissed on completion or error. Error text is shown as a toast only
 * for ApiException.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.widget.Toast;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.share.ShareInfo;

/**
 * 分享信息订阅者
 */

class ShareInfoSubscriber extends BaseSubscriber<ShareInfo> {

    final VideoDetailActivity activity;

    ShareInfoSubscriber(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading(null);
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        if (e instanceof ApiException) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(ShareInfo shareInfo) {
        // A null value opens no dialog; the indicator is still dismissed in onCompleted.
        if (shareInfo != null) {
            // 分享内容
            activity.showShareDialog(shareInfo);
        }
    }
}
