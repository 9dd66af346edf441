/*
 * Toggles the player controller when a touch ends on the video view, and consumes every touch on
 * any view it is attached to.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

class PlayerTouchListener implements View.OnTouchListener {
    final SquareVideoDetailActivity activity;

    PlayerTouchListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.pv_square_video_detail_videoview) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.toggleController();
            }
        }
        // Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener.
        return true;//always consume
    }
}
