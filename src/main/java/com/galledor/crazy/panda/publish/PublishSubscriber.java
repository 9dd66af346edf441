/*
 * Handles the end of AlbumVideoShareActivity's upload chain on the main thread and updates the
 * activity's state, dialogs and thumbnail file. Both outcomes delete the thumbnail and dismiss the
 * progress dialog. Success shows the success dialog and may share the video; failure shows the
 * error and, for an invalid token, opens LoginActivity.
 */
package com.galledor.crazy.panda.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;

class PublishSubscriber extends BaseSubscriber<VideoPublishResult> {
    final AlbumVideoShareActivity activity;

    PublishSubscriber(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.deleteThumbnail();
        Log.e("AlbumVideoShareActivity",
                "devuser onError: " + e.getMessage());
        activity.shareState = AlbumVideoShareActivity.MSG_PUBLISH_VIDEO;
        activity.progressDialog.dismiss();
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            // A later LoginEvent whose isLogin is true makes the activity's onUserEvent call
            // startUpload again.
            if (((ApiException) e).isTokenInvalid()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        } else {
            activity.progressDialog.dismiss();
            activity.showToast(activity.getString(R.string.upload_video_fail));
        }
    }

    @Override
    public void onNext(VideoPublishResult videoPublishResult) {
        activity.deleteThumbnail();
        Log.e("AlbumVideoShareActivity",
                "devuser onNext " + videoPublishResult.getVideoid());
        activity.shareState = AlbumVideoShareActivity.MSG_FINISH;
        // 等待框
        activity.progressDialog.dismiss();
        // 显示发布成功对话框
        activity.showSuccessDialog();
        // Shares only when a platform was chosen. The reply text is the typed description, or a
        // default string when it is empty. It is sent along with the short URL, description,
        // picture URL and video id from the result, plus an empty media tag.
        if (activity.selectedPlatform != AlbumVideoShareActivity.SHARE_NONE) {
            String replyText = activity.mShareDiscribleET.getText().toString();
            if (TextUtils.isEmpty(replyText)) {
                replyText = activity.getString(R.string.share_vid_default_content);
            }
            // shortURL: 短视频地址
            String shortURL = videoPublishResult.getShorturl();
            String mediaTagName = "";
            String title = videoPublishResult.getDescription();
            String pictureurl = videoPublishResult.getPictureurl();
            String videoid = videoPublishResult.getVideoid();
            activity.shareHelper.shareVideo(activity.selectedPlatform, shortURL, title, videoid, pictureurl, mediaTagName, replyText);
        }
    }

}
