/*
 * Self-reposting task that refreshes the play-time label and the seek bar every 40 ms while the
 * player is playing.
 */
package com.galledor.crazy.panda.square.activity;

class ProgressUpdater implements Runnable {

    final SquareVideoDetailActivity activity;

    ProgressUpdater(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mPlayerView.isPlaying()) {
            int duration = activity.mPlayerView.getDuration();
            int currentPosition = activity.mPlayerView.getCurrentPosition();

            // Skipped while the duration is zero or unknown, which avoids a division by zero.
            // Example: 30000 ms into a 120000 ms video gives progress 25.
            if (duration > 0) {
                int progress = currentPosition * 100 / duration;

                activity.mPlayTimeTV.setText(activity.formatTime(currentPosition) + "/" + activity.durationText);
                activity.mSeekBar.setProgress(progress);
            }
        }

        // The task reposts itself even when playback is paused, so the loop runs until it is
        // removed from the handler.
        activity.handler.postDelayed(activity.progressUpdater, 40);
    }
}
