/*
 * Opens the comment screen for the head video when its comment button is tapped, passing the
 * video's id, title and comment count as intent extras. The holder it keeps gives access to the
 * adapter's activity, which serves as the intent's context and starts it.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.content.Intent;
import android.view.View;

import com.galledor.crazy.panda.videodetail.activity.VideoDetailCommentActivity;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

/**
 * 描述：视频评论点击事件
 */
class CommentClickListener implements View.OnClickListener {
    final VideoDetailAdapter.HeadViewHolder headHolder;
    final VideoDetailInfo.VideoDetailItem video;

    CommentClickListener(VideoDetailAdapter.HeadViewHolder headHolder, VideoDetailInfo.VideoDetailItem video) {
        this.headHolder = headHolder;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(headHolder.adapter.activity, VideoDetailCommentActivity.class);
        intent.putExtra("key_video_detail_id", video.getVideoid());
        intent.putExtra("key_video_detail_title", video.getTitle());
        // The count comes from the item bound at setup, so it is the value loaded with the page or
        // as last set on that item.
        intent.putExtra("key_video_detail_comment_count", video.getCommentcount());
        headHolder.adapter.activity.startActivity(intent);
    }
}
