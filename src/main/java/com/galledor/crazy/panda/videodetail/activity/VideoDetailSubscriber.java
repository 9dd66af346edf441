/*
 * Applies a fetched video detail to VideoDetailActivity. onNext stores the detail and its video
 * url, id and picture url on the activity, then loads the cover and a blurred background with
 * Glide. It then either plays the video or first asks for confirmation, and it passes the detail
 * to detailAdapter. onCompleted hides the blank page. onError shows API messages as toasts, closes
 * the activity for error code 20003, and shows the blank page only if no detail has arrived yet.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.transform.BlurTransformation;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

/**
 * 视频详情信息订阅者
 */

class VideoDetailSubscriber extends BaseSubscriber<VideoDetailInfo> {
    final VideoDetailActivity activity;

    VideoDetailSubscriber(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.mBlankPageLL.setVisibility(View.GONE);

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            int errorCode = ((ApiException) e).code;
            // Only this code closes the screen; other API errors show just the toast and then fall
            // through to the blank-page check.
            if (errorCode == 20003) {
                activity.finish();
            }
        }
        // A null videoDetail means no load has succeeded, so the blank page shows its text instead
        // of the progress bar. After an earlier success, the existing content stays.
        if (activity.videoDetail == null) {
            activity.mBlankPageLL.setVisibility(View.VISIBLE);
            activity.mBlankPageProgressbar.setVisibility(View.GONE);
            activity.mBlankPageTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNext(VideoDetailInfo videoDetailInfo) {
        if (videoDetailInfo != null) {
            activity.videoDetail = videoDetailInfo;
            activity.videoPath = activity.videoDetail.getVideourl();
            activity.videoId = activity.videoDetail.getVideoid();
            // The picture url is kept in videoTag and used as the source for both the cover image
            // and the blurred background.
            activity.videoTag = videoDetailInfo.getPictureurl();
            //显示封面
            Glide.with(activity)
                    .load(activity.videoTag)
                    .into(activity.mPlayerCoverIV);
            //显示背景图片
            Glide.with(activity)
                    .load(activity.videoTag)
                    .transform(new BlurTransformation(activity))
                    .into(activity.mBackgroundIV);
            //判断网络状态，是否允许移动网络下载
            int networkType = NetworkUtils.getNetworkType(activity);
            // Network type 1 with the LTE setting off shows a confirmation dialog instead of
            // playing. Any other type, or the setting on, plays at once.
            if (networkType == 1 && !SettingsPrefs.getLTEDownload()) {
                activity.showConfirmDialog(activity.getString(R.string.watch_video_with_mobile_network));
            } else {
                activity.playVideo();
            }
            // The adapter receives the detail in both branches, so the info list fills even while
            // the dialog waits.
            activity.detailAdapter.setVideoDetailData(videoDetailInfo);
            activity.detailAdapter.notifyDataSetChanged();
        }
    }
}
