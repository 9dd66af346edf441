/*
 * Opens a new detail screen for a recommended video when its row is tapped, passing only that
 * video's id; the holder gives access to the adapter's activity that starts the intent.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.content.Intent;
import android.view.View;

import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

/**
 * 描述：推荐视频点击事件
 */
class RecommendItemClickListener implements View.OnClickListener {

    final VideoDetailAdapter.RecommendViewHolder recommendHolder;
    final VideoDetailInfo.VideoDetailItem video;

    RecommendItemClickListener(VideoDetailAdapter.RecommendViewHolder recommendHolder, VideoDetailInfo.VideoDetailItem video) {
        this.recommendHolder = recommendHolder;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(recommendHolder.adapter.activity, VideoDetailActivity.class);
        // Uses the same id key that the comment screen receives from the head row.
        intent.putExtra("key_video_detail_id", video.getVideoid());
        recommendHolder.adapter.activity.startActivity(intent);
    }
}
