/*
 * Play button handler: with isDirty set it confirms the edit and clears the thumb selection; while
 * playing it shows the play icon; otherwise it shows the pause icon.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SubtitleEditor$7 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$7(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(this.editor.isDirty) {
            this.editor.confirmEdit();
            this.editor.thumbLine.clearSelection();
        } else if(this.editor.playbackController.isPlaying()) {
            this.editor.showPlayIcon();
        } else {
            int currentPosition = this.editor.playbackController.getCurrentPosition();
            int lastPosition = this.editor.playbackController.getLastPosition();
            // Restart from the beginning when playback already reached the end
            if(Math.abs(currentPosition - lastPosition) < 300) {
                // E.g. current 59800 and last 60000 differ by 200, under 300, so playback restarts
                // at 0.
                this.editor.playbackController.seekTo(0);
            }

            this.editor.showPauseIcon();
        }

    }
}
