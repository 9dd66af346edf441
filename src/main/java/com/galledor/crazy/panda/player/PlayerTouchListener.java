/*
 * Toggles the controller when a touch on the video view lifts (ACTION_UP). It returns true for
 * every event, so that view consumes the whole gesture.
 */
package com.galledor.crazy.panda.player;

import android.view.MotionEvent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

class PlayerTouchListener implements View.OnTouchListener {
  final FullPlayerActivity activity;

  PlayerTouchListener(FullPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    int id = view.getId();
    if (id == R.id.pv_full_player_videoview) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        activity.toggleController();
      }
    }
    return true;
  }
}
