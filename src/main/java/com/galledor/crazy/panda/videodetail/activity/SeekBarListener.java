/*
 * Handles the detail player's seek bar. Touching the bar cancels the auto-hide task, and releasing
 * it reposts the task for 5000 ms later. A progress change made by the user seeks the player and
 * updates the time label.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.util.Log;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoDetailActivity activity;

    SeekBarListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.handler.postDelayed(activity.hideControllerTask, 5000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.hideControllerTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates set by ProgressUpdater arrive with fromUser false, so playback does not seek
        // itself.
        if (fromUser) {
            if (progress >= 100) {
                activity.mPlayTimeTV.setText(activity.durationText + "/" + activity.durationText);
            } else {
                // Example: a duration of 200000 ms at progress 50 seeks to 200000*50/100 = 100000
                // ms. At 100, no seek happens and the label just shows the full duration twice.
                int time = activity.duration * progress / 100;
                activity.playbackPosition = time;
                Log.e("VideoDetailActivity", "progress: " + progress + "   duration: " + activity.mPlayerView.getDuration() + "   time: " + time);
                activity.mPlayerView.seekTo(time);
                activity.mPlayTimeTV.setText(activity.getDetailTime(time) + "/" + activity.durationText);
            }
        }

    }
}
