/*
 * Handles seek-bar drags: it pauses the controller auto-hide while the bar is touched, posts it
 * again 5 s after release, and seeks the player only on user changes.
 */
package com.galledor.crazy.panda.player;

import android.widget.SeekBar;

import com.galledor.crazy.panda.util.LogUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final FullPlayerActivity activity;

  SeekBarListener(FullPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    activity.handler.postDelayed(activity.hideControllerRunnable, 5000);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    activity.handler.removeCallbacks(activity.hideControllerRunnable);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // At 100 or more, the label shows the full duration and no seek is made.
      if (progress >= 100) {
        activity.mPlayTimeTV.setText(activity.durationText + "/" + activity.durationText);
      } else {
        // Progress is a percent of the duration: 25 of 120000 ms gives 30000 ms, which also
        // becomes the saved position for onResume.
        int time = activity.duration * progress / 100;
        activity.position = time;
        LogUtils.e("FullPlayerActivity", "progress: " + progress + "   duration: " + activity.mPlayerView.getDuration() + "   time: " + time);
        activity.mPlayerView.seekTo(time);
        activity.mPlayTimeTV.setText(activity.formatTime(time) + "/" + activity.durationText);
      }
    }
  }
}
