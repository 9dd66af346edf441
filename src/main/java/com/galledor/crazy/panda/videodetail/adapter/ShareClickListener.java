/*
 * Forwards taps on the head row's share button to the activity's requestShareInfo, keeping the
 * holder only to reach that activity.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.view.View;

/**
 * 描述：视频详情分享按钮的点击事件
 */
class ShareClickListener implements View.OnClickListener {

    final VideoDetailAdapter.HeadViewHolder headHolder;

    ShareClickListener(VideoDetailAdapter.HeadViewHolder headHolder) {
        this.headHolder = headHolder;
    }

    @Override
    public void onClick(View view) {
        headHolder.adapter.activity.requestShareInfo();
    }
}
