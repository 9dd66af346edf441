/*
 * Thumb line listener that keeps the thumb strip and the editor's subtitles in step: position
 * changes refresh the selection at the player position, dragged thumbs write new start and end
 * times back to the matching WordInfo, and touched thumbs either show a hint or make that subtitle
 * the working one.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.ExportingFlag;

class SubtitleEditor$30 implements ThumbNailListener {
    final SubtitleEditor editor;

    SubtitleEditor$30(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onPositionChanged() {
        int position = this.editor.playbackController.getCurrentPosition();
        this.editor.refreshSelection(position);
    }

    @Override
    public void onThumbChanged(int id, int start, int end) {
        if(this.editor.playbackController != null) {
            this.editor.playbackController.pause();
        }

        int index = this.editor.indexOfId(id);
        // Negative indices are skipped, and the stored id is checked again before the times
        // change.
        if(index >= 0) {
            WordInfo info = (WordInfo)this.editor.subtitles.get(index);
            if(info != null && id == info.getId()) {
                info.setStartTime((long)start);
                info.setEndTime((long)end);
                this.editor.subtitles.set(index, info);
                SubtitleEditor.access$11900(this.editor, info);
            }
        }

    }

    @Override
    public void onThumbTouched(boolean clearEditor, int id) {
        if(this.editor.playbackController != null) {
            this.editor.playbackController.pause();
        }

        // While ExportingFlag is selecting, a touch only shows the drag hint centred on the
        // thumb's range, e.g. range 1000 to 3000 places it at 2000.
        if(ExportingFlag.isSelecting()) {
            int[] range = this.editor.thumbLine.getRange(id);
            if(range != null) {
                ThumbNailLine line = this.editor.thumbLine;
                int rangeStart = range[0];
                HintPopup.show(line, true, true, 120, true, (range[1] + rangeStart) / 2, new SubtitleEditor$30$1(this), R.string.drag_for_sub, 0.5D);
            }
        } else {
            int index = this.editor.indexOfId(id);
            // The index is bounds-checked on both ends before the list read.
            if(index >= 0 && index < this.editor.subtitles.size()) {
                WordInfo info = (WordInfo)this.editor.subtitles.get(index);
                this.editor.currentInfo = new WordInfo(info);
                SubtitleEditor.access$11000(this.editor, this.editor.currentInfo);
                // clearEditor also empties the container, releases and drops the editing view,
                // then closes the edit.
                if(clearEditor) {
                    this.editor.container.removeAllViews();
                    if(this.editor.editingView != null) {
                        this.editor.editingView.release();
                        this.editor.editingView = null;
                    }

                    this.editor.closeEdit();
                }
            }
        }

    }
}
