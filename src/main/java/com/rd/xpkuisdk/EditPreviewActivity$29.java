/*
 * Progress view listener that mirrors drags onto the player. A drag pauses a playing video and
 * resumes it afterwards. Each seek moves the player, the seek bar and the time label together, and
 * a tap forwards to clickView.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.ProgressView;

class EditPreviewActivity$29 implements ProgressView.ProgressListener {
    final EditPreviewActivity this$0;
    boolean wasPlaying;

    EditPreviewActivity$29(EditPreviewActivity this$0) {
        this.this$0 = this$0;
        this.wasPlaying = false;
    }

    @Override
    public void onDragStart() {
        // Captured at drag start, so a drag that began while paused stays paused when it ends.
        this.wasPlaying = this$0.playbackView.isPlaying();
        if (this.wasPlaying) {
            this$0.pausePlayback();
        }
    }

    @Override
    public void onTick(int tick) {
    }

    @Override
    public void onSeek(int time) {
        this$0.playbackView.seekTo(time);
        this$0.seekBar.setProgress(time);
        // Same time/duration label format as the seek bar handler.
        this$0.timeText.setText(new StringBuilder(String.valueOf(this$0.formatTime(time))).append("/")
                .append(this$0.formatTime(this$0.playbackView.getDuration())).toString());
    }

    @Override
    public void onDragEnd() {
        if (this.wasPlaying) {
            this$0.startPlayback();
        }
        // Whatever the playback state, drag end also hides the loading view and re-enables the
        // panel.
        this$0.loadingView.setVisibility(View.INVISIBLE);
        this$0.panelHelper.setEnabledState(true);
    }

    @Override
    public void onTap() {
        this$0.clickView(null);

    }
}
