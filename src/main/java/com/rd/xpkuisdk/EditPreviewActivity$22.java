/*
 * Seek bar listener that pauses playback while the thumb is held and resumes it afterwards only if
 * it had been playing. Drags by the user seek the player and update the time label as they go.
 */
package com.rd.xpkuisdk;

import android.widget.SeekBar;

class EditPreviewActivity$22 implements SeekBar.OnSeekBarChangeListener {
    final EditPreviewActivity this$0;
    /**
     * Set at each touch start and read at touch end to decide whether to restart playback.
     */
    private boolean wasPlaying;

    EditPreviewActivity$22(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (this.wasPlaying) {
            this$0.startPlayback();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (this$0.playbackView.isPlaying()) {
            this$0.pausePlayback();
            this.wasPlaying = true;
            return;
        }
        this.wasPlaying = false;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Progress changes made by code are ignored, so setProgress elsewhere does not cause a
        // seek.
        if (fromUser) {
            // Label reads formatted progress, a slash, then the formatted duration.
            this$0.timeText.setText(new StringBuilder(String.valueOf(this$0.formatTime(progress))).append("/").append(this$0.formatTime(this$0.playbackView.getDuration())).toString());
            this$0.playbackView.seekTo(progress);
        }
    }
}
