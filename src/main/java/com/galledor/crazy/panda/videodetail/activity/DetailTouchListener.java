/*
 * Touch handler that toggles the player controller when a finger lifts off the video view. Because
 * it returns true, it consumes every event on any view it is attached to.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

class DetailTouchListener implements View.OnTouchListener {
    final VideoDetailActivity activity;

    DetailTouchListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //视频播放界面
        if (v.getId() == R.id.pv_video_detail_videoview && event.getAction() == MotionEvent.ACTION_UP) {
            activity.toggleController();
        }
        return true;
    }
}
