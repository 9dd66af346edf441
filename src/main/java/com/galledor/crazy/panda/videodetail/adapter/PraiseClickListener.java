/*
 * Toggles the like state of the head video when its praise button is tapped. With no network it
 * shows an error toast and changes nothing. Otherwise it reports the new state to the activity
 * through clickPraise, flips isliked and the like count on the adapter's item at index 0, and
 * redraws the button's icon and count directly without rebinding the row.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

/**
 * 描述：视频点赞点击事件
 */
class PraiseClickListener implements View.OnClickListener {

    final VideoDetailAdapter.HeadViewHolder headHolder;
    final VideoDetailInfo.VideoDetailItem video;

    PraiseClickListener(VideoDetailAdapter.HeadViewHolder headHolder, VideoDetailInfo.VideoDetailItem video) {
        this.headHolder = headHolder;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkConnected(headHolder.adapter.activity)) {
            headHolder.adapter.activity.showToast(headHolder.adapter.activity.getString(R.string.network_error));
            return;
        }

        Drawable praiseDrawable;
        // Only 1 means liked; any other value takes the else branch and becomes liked. Example:
        // isliked 1 with 10 likes becomes 0 with 9 likes.
        if (video.getIsliked() == 1) {
            headHolder.adapter.activity.clickPraise(0);
            headHolder.adapter.items.get(0).setIsliked(0);
            headHolder.adapter.items.get(0).setLikecount(headHolder.adapter.items.get(0).getLikecount() - 1);
            praiseDrawable = ContextCompat.getDrawable(headHolder.adapter.activity, R.mipmap.ic_video_praise);
        } else {
            headHolder.adapter.activity.clickPraise(1);
            headHolder.adapter.items.get(0).setIsliked(1);
            headHolder.adapter.items.get(0).setLikecount(headHolder.adapter.items.get(0).getLikecount() + 1);
            praiseDrawable = ContextCompat.getDrawable(headHolder.adapter.activity, R.mipmap.ic_video_praise_checked);
        }
        // Sized the same way as in the head holder's setup, since setCompoundDrawables draws with
        // the drawable's own bounds.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
        headHolder.praiseView.setCompoundDrawables(praiseDrawable, null, null, null);
        // When bound by the head holder, video is the same object as items.get(0), so this shows
        // the count changed just above.
        headHolder.praiseView.setText("" + video.getLikecount());
    }
}
