/*
 * Opens the video detail screen for a tapped list row. It reads the RecommendItem that the item
 * holder stored as the row's tag and passes its video id under "key_video_detail_id".
 */
package com.galledor.crazy.panda.cinemavideo;

import android.content.Intent;
import android.view.View;

import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

class ItemClickListener implements View.OnClickListener {
    final CinemaVideoListAdapter.TopicItemViewHolder holder;

    ItemClickListener(CinemaVideoListAdapter.TopicItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        RecommendItem item = (RecommendItem) view.getTag();
        // Reaches the activity through the holder's adapter so it can start the new screen.
        Intent intent = new Intent(holder.adapter.activity, VideoDetailActivity.class);
        intent.putExtra("key_video_detail_id",item.getVideoid());
        holder.adapter.activity.startActivity(intent);
    }
}
