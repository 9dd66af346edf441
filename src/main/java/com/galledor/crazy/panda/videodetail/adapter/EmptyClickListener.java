/*
 * Click listener whose click does nothing; the head row sets it on its root view so that taps on
 * the row background trigger no action.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.view.View;

/**
 * 描述：不响应任何事件的点击事件
 */
class EmptyClickListener implements View.OnClickListener {

    final VideoDetailAdapter.HeadViewHolder headHolder;

    EmptyClickListener(VideoDetailAdapter.HeadViewHolder headHolder) {
        this.headHolder = headHolder;
    }

    @Override
    public void onClick(View view) {

    }
}
