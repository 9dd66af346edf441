/*
 * Refreshes the time label and the seek bar from the player and reposts itself every 40 ms,
 * whether or not the video is playing.
 */
package com.galledor.crazy.panda.player;

class ProgressRunnable implements Runnable {
  final FullPlayerActivity activity;

  ProgressRunnable(FullPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.mPlayerView.isPlaying()) {
      int duration = activity.mPlayerView.getDuration();
      int currentPosition = activity.mPlayerView.getCurrentPosition();
      if (duration > 0) {
        // Percent of the duration: 30000 ms of 120000 ms gives 25. The update is skipped while the
        // duration is not positive.
        int progress = (currentPosition * 100) / duration;
        activity.mPlayTimeTV.setText(activity.formatTime(currentPosition) + "/" + activity.durationText);
        activity.mSeekBar.setProgress(progress);
      }
    }
    activity.handler.postDelayed(activity.progressRunnable, 40);
  }
}
