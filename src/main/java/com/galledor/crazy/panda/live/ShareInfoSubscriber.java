/*
 * Consumes the share-info request for LiveShareDialog. Both terminal callbacks dismiss the live
 * activity's loading dialog. A non-null ShareInfo becomes a video share on the dialog's chosen
 * channel, and then the dialog closes.
 */
package com.galledor.crazy.panda.live;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.share.ShareInfo;
import com.galledor.crazy.panda.util.ToastUtils;

class ShareInfoSubscriber extends BaseSubscriber<ShareInfo> {
    final LiveShareDialog shareDialog;
    ShareInfoSubscriber(LiveShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onCompleted() {
        shareDialog.liveActivity.dismissLoading(null);
    }

    @Override
    public void onError(Throwable e) {
        shareDialog.liveActivity.dismissLoading(null);

        if (e instanceof ApiException) {
            // Any ApiException shows the live-complete string; other errors only dismiss loading.
            ToastUtils.showToast(R.string.live_complete);
        }
    }

    @Override
    public void onNext(ShareInfo shareInfo) {
        if (shareInfo != null) {

            String title;
            String text = shareDialog.liveActivity.getResources().getString(R.string.share_live_description, shareDialog.liveActivity.getNickName());

            // Without a server title, the title is formatted from the activity's nickname;
            // otherwise a fixed prefix string is joined to the server title.
            if (TextUtils.isEmpty(shareInfo.getTitle())) {
                title = shareDialog.liveActivity.getResources().getString(R.string.share_live_title, shareDialog.liveActivity.getNickName());
            }
            else {
                title = shareDialog.liveActivity.getResources().getString(R.string.share_live_title_user) + shareInfo.getTitle();
            }

            shareDialog.shareHelper.shareVideo(shareDialog.shareChannel, shareInfo.getShorturl(), title, text, shareInfo.getPictureurl(), shareInfo.getVideoid(), text);

            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            shareDialog.dismissAllowingStateLoss();
        }
        else {
           ToastUtils.showToast("获取分享链接错误");
        }
    }
}
