/*
 * Selection listener for an on-screen subtitle: it pauses playback and, only while the panel view
 * is not visible, selects the matching thumb, makes a new WordInfo built from that subtitle's info
 * the working one, and fills the text input with its text.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.SubtitleView;

class SubtitleEditor$15 implements SubtitleView.OnSelectListener {
    final SubtitleEditor editor;

    SubtitleEditor$15(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onSelect(SubtitleView subtitleView) {
        if(this.editor.playbackController != null) {
            this.editor.playbackController.pause();
        }

        if(this.editor.panelView.getVisibility() != View.VISIBLE) {
            this.editor.thumbLine.select(subtitleView.getId());
            // A null result leaves only the thumb selection changed.
            WordInfo info = SubtitleEditor.access$7400(this.editor, subtitleView.getId());
            if(info != null) {
                this.editor.currentInfo = new WordInfo(info);
                if(this.editor.currentInfo != null) {
                    SubtitleEditor.access$11100(this.editor, true);
                    this.editor.subtitleEdit.setText(this.editor.currentInfo.getText());
                }
            }
        }

    }
}
