/*
 * Playback listener that feeds progress to the editor, runs onPlay on start, and on stop stops the
 * controller and passes its progress to SubtitleEditor.access$8200.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$2 implements PlaybackController.PlaybackListener {
    final SubtitleEditor editor;

    SubtitleEditor$2(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onProgress(int position, int total) {
        this.editor.onPlaybackProgress(position);
        // While isDirty is set and playback is past the working subtitle's start, running out of
        // thumb room at this position triggers access$8100.
        if(this.editor.isDirty && this.editor.currentInfo.getStartTime() < position && !this.editor.thumbLine.hasRoom(position, this.editor.totalDuration, this.editor.thumbSize[0], -1, -1)) {
            SubtitleEditor.access$8100(this.editor, position);
        }

    }

    @Override
    public void onStart() {
        this.editor.onPlay();
        if(this.editor.isDirty) {
        }

    }

    @Override
    public void onStop() {
        if(this.editor.playbackController != null) {
            this.editor.playbackController.stop();
            SubtitleEditor.access$8200(this.editor, this.editor.playbackController.getProgress());
        }
    }
}
