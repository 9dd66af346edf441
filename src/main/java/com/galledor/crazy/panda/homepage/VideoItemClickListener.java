/*
 * Opens SquareVideoDetailActivity for the clicked video, passing the video's id under the
 * square_video_id extra. The activity is reached through the view holder's adapter.
 */
package com.galledor.crazy.panda.homepage;

import android.content.Intent;
import android.view.View;

import com.galledor.crazy.panda.square.activity.SquareVideoDetailActivity;

/**
 * 精彩视频各item点击响应事件
 */
class VideoItemClickListener implements View.OnClickListener {

    final HomepageListAdapter.HomepageVideoItemVH holder;
    final UserVideoList.UserVideo videoItem;

    VideoItemClickListener(HomepageListAdapter.HomepageVideoItemVH holder, UserVideoList.UserVideo videoItem) {
        this.holder = holder;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // holder.adapter.activity serves both as the Intent's context and as the object that
        // starts the new screen, so it must still be set when the click arrives.
        Intent intent = new Intent(holder.adapter.activity, SquareVideoDetailActivity.class);
        intent.putExtra("square_video_id", videoItem.getVideoid());
        holder.adapter.activity.startActivity(intent);
    }
}
