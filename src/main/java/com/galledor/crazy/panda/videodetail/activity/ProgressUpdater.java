/*
 * Self-rescheduling Runnable that keeps the detail player's time label and seek bar in step with
 * playback, repeating every 40 ms.
 */
package com.galledor.crazy.panda.videodetail.activity;

class ProgressUpdater implements Runnable {
    final VideoDetailActivity activity;

    ProgressUpdater(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mPlayerView.isPlaying()) {
            int duration = activity.mPlayerView.getDuration();
            int currentPosition = activity.mPlayerView.getCurrentPosition();
            // The positive-duration check avoids dividing by zero before the media is ready.
            if (duration > 0) {
                // Example: a position of 30000 ms in a 120000 ms video gives 30000*100/120000 =
                // 25, on a 0–100 seek bar scale.
                int progress = currentPosition * 100 / duration;
                activity.mPlayTimeTV.setText(activity.getDetailTime(currentPosition) + "/" + activity.durationText);
                activity.mSeekBar.setProgress(progress);
            }

        }
        // The task reposts itself even while paused, so the loop runs until removeCallbacks is
        // called on activity.handler.
        activity.handler.postDelayed(activity.progressUpdater, 40);
    }
}
