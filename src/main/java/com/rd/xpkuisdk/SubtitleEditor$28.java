/*
 * Timeline drag listener that keeps playback, views, preview and selection in step with the
 * timeline position; each callback does nothing until the editor is ready.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;

class SubtitleEditor$28 implements TimelineDragListener {
    final SubtitleEditor editor;

    SubtitleEditor$28(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onDragEnd() {
        if(this.editor.isReady()) {
            // On release the timeline layout is refreshed before the position is read.
            this.editor.timelineView.refreshLayout();
            int position = this.editor.timelineView.getCurrentIndex();
            this.editor.updateViews(position);
            this.editor.updatePlayback(position);
            this.editor.refreshPreview(position);
            this.editor.refreshSelection(position);
        }

    }

    @Override
    public void onDragMove() {
        if(this.editor.isReady()) {
            int position = this.editor.timelineView.getCurrentIndex();
            // During a drag the player seeks on each move so the shown frame tracks the timeline.
            this.editor.playbackController.seekTo(position);
            this.editor.updateViews(position);
            this.editor.updatePlayback(position);
            this.editor.refreshPreview(position);
            this.editor.refreshSelection(position);
        }

    }

    @Override
    public void onDragStart() {
        if(this.editor.isReady()) {
            this.editor.playbackController.pause();
            // Starting a drag pauses playback and, with isDirty set, confirms the pending edit
            // instead of seeking.
            if(this.editor.isDirty) {
                this.editor.confirmEdit();
            } else {
                // Otherwise the same refresh sequence as a move runs.
                int position = this.editor.timelineView.getCurrentIndex();
                this.editor.playbackController.seekTo(position);
                this.editor.updateViews(position);
                this.editor.updatePlayback(position);
                this.editor.refreshPreview(position);
                this.editor.refreshSelection(position);
            }
        }

    }
}
