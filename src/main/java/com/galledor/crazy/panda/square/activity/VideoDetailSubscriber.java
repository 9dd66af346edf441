/*
 * Fills the detail screen from a loaded VideoDetail, then either starts playback or first asks the
 * user when on network type 1 with LTE download turned off. A successful load also triggers the
 * first comment load. It attaches avatar and nickname listeners and, for the video's owner, a
 * delete listener, each holding this subscriber to reach the activity. Errors mark the refresh
 * view as failed, except for a deleted video, which shows the deleted dialog instead.
 */
package com.galledor.crazy.panda.square.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.square.model.VideoDetail;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

class VideoDetailSubscriber extends BaseSubscriber<VideoDetail> {

    final SquareVideoDetailActivity activity;

    VideoDetailSubscriber(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.mRefreshView.success();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        if (e instanceof ApiException) {
            if (((ApiException) e).isVidDeleted()) {
                activity.showDeletedDialog();
                return;
            } else {
                activity.mTvNetworkError.setVisibility(View.VISIBLE);
                activity.showToast(e.getMessage());
            }
        }
        // Reached for every error except a deleted video; errors that are not API errors show no
        // toast or error text.
        activity.mRefreshView.fail();
    }

    @Override
    public void onNext(VideoDetail result) {
        if (result != null) {
            // Comments are requested as soon as a non-null detail arrives, before the header views
            // are filled.
            activity.getSquareVideoComments("0", "20");

            activity.nickname = result.getUser().getName();

            activity.mNicknameTV.setText(result.getUser().getName());
            activity.mAddTimeTV.setText(DateTimeUtils.toUpdateShowTime(
                    activity, result.getAddtime()));
            Glide.with(activity).load(result.getUser().getAvatar())
                    .transform(new CircleCropTransform(activity))
                    .into(activity.mPortraitIV);

            // Both profile listeners capture this uid, so a later refresh replaces them with
            // listeners holding the new value.
            final String userId = result.getUid();
            activity.mPortraitIV.setOnClickListener(new PortraitClickListener(this, userId));

            activity.mNicknameTV.setOnClickListener(new NicknameClickListener(this, userId));

            activity.videoPath = result.getVideourl();

            activity.mDescriptionTV.setText(result.getDescription());

            // The like count is stored in commentPageIndex and shown as text. commentPageSize
            // holds the liked flag, and a value of 0 selects the normal praise icon.
            activity.commentPageIndex = result.getLikecount();
            activity.mPraiseTV.setText(activity.commentPageIndex + "");

            activity.commentPageSize = result.getIsliked();

            activity.ownerUid = result.getUid();

            Drawable drawable;
            if (activity.commentPageSize == 0) {
                drawable = ContextCompat.getDrawable(activity, R.mipmap.square_video_detail_praise_normal);
            } else {
                drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_praise_checked);
            }

            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            activity.mPraiseTV.setCompoundDrawables(drawable, null, null, null);

            // With no logged-in user the right side of the header is left as it was; when the uids
            // match, the delete action is added.
            if (null != activity.loginUserInfo) {
                if (result.getUser().getUid().equals(activity.loginUserInfo.getUid())) {
                    activity.mHeaderBar.setRightText(activity.getString(R.string.delete));
                    activity.mHeaderBar.showRightDrawable();
                    activity.mHeaderBar.setRightDrawable(R.mipmap.ic_delete);
                    activity.mHeaderBar.setOnRightClickListener(new DeleteClickListener(this));
                } else {
                    activity.mHeaderBar.hideRightDrawable();
                }
            }

            // network type 1 without LTE download allowed: ask before playing
            if (NetworkUtils.getNetworkType(activity) == 1
                    && !SettingsPrefs.getLTEDownload()) {
                // On this path the continue dialog is shown and startPlayback is not called here.
                activity.showContinueDialog(activity.getString(R.string.watch_video_with_mobile_network));
            } else {
                activity.startPlayback();
            }
        }
    }
}
