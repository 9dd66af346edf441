/*
 * Seek bar callbacks that keep the controller visible while the user drags and seek the player to
 * the dragged point, treating progress as a percentage of the duration.
 */
package com.galledor.crazy.panda.square.activity;

import android.widget.SeekBar;

import com.galledor.crazy.panda.util.LogUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SquareVideoDetailActivity activity;

    SeekBarListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dragging cancels the pending controller hide, and releasing schedules it again after
        // five seconds.
        activity.handler.postDelayed(activity.controllerHideTask, 5000L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.controllerHideTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code rather than by the user, such as those from ProgressUpdater, are
        // ignored here.
        if (fromUser) {
            // At 100 only the label changes, to show the full duration; no seek is issued.
            if (progress >= 100) {
                activity.mPlayTimeTV.setText(activity.durationText + "/" + activity.durationText);
            } else {
                // Example: a duration of 120000 with progress 25 gives 30000, which is stored in
                // playPosition and passed to seekTo.
                int time = activity.duration * progress / 100;
                activity.playPosition = time;

                LogUtils.e("SquareDetailActivity", "progress: " + progress + "   duration: "
                        + activity.mPlayerView.getDuration() + "   time: " + time);

                activity.mPlayerView.seekTo(time);

                activity.mPlayTimeTV.setText(activity.formatTime(time) + "/" + activity.durationText);
            }
        }
    }
}
