/*
 * Timeline scroll listener that, once the editor is ready, keeps the thumb line aligned with the
 * timeline scroll and updates player, views, preview and selection for the timeline's current
 * position. The three events differ in what they do for user scrolls versus app scrolls
 * (appScroll).
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class SubtitleEditor$5 implements ScrollListener {
    final SubtitleEditor editor;

    SubtitleEditor$5(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFling(View view, int scrollX, int scrollY, boolean appScroll) {
        if(this.editor.isReady()) {
            this.editor.thumbLine.scrollTo(this.editor.timelineView.getScrollX());
            int position = this.editor.timelineView.getCurrentIndex();
            // On fling, app scrolls only realign the thumbs and refresh selection; user flings
            // also seek and update views, playback and preview.
            if(!appScroll) {
                if(this.editor.playbackController != null) {
                    this.editor.playbackController.seekTo(position);
                }

                this.editor.updateViews(position);
                this.editor.updatePlayback(position);
                this.editor.refreshPreview(position);
            }

            this.editor.refreshSelection(position);
        }

    }

    @Override
    public void onScrollIdle(View view, int scrollX, int scrollY, boolean appScroll) {
        if(this.editor.isReady()) {
            int position = this.editor.timelineView.getCurrentIndex();
            this.editor.thumbLine.scrollTo(this.editor.timelineView.getScrollX());
            // When idle, views, playback, preview and selection are refreshed for every scroll;
            // only user scrolls seek the player.
            if(!appScroll && this.editor.playbackController != null) {
                this.editor.playbackController.seekTo(position);
            }

            this.editor.updateViews(position);
            this.editor.updatePlayback(position);
            this.editor.refreshPreview(position);
            this.editor.refreshSelection(position);
        }

    }

    @Override
    public void onTouchScroll(View view, int scrollX, int scrollY, boolean appScroll) {
        if(this.editor.isReady()) {
            int position = this.editor.timelineView.getCurrentIndex();
            this.editor.thumbLine.scrollTo(this.editor.timelineView.getScrollX());
            // A user touch scroll pauses before seeking and skips updatePlayback, which the fling
            // and idle events call.
            if(!appScroll) {
                if(this.editor.playbackController != null) {
                    this.editor.playbackController.pause();
                    this.editor.playbackController.seekTo(position);
                }

                this.editor.updateViews(position);
                this.editor.refreshPreview(position);
            }

            this.editor.refreshSelection(position);
        }

    }
}
