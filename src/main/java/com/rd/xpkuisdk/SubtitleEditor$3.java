/*
 * Task that rebuilds the thumb line from the editor's subtitle list, one thumb per WordInfo
 * labelled with its text, then hides the hint view, resets progress and selection to position 0
 * and aligns the thumb line with the timeline's scroll.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.ui.ThumbItem;
import com.rd.xpkuisdk.ExportingFlag;

import java.util.ArrayList;

class SubtitleEditor$3 implements Runnable {
    final SubtitleEditor editor;

    SubtitleEditor$3(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        ArrayList<ThumbItem> thumbs = new ArrayList<>();
        int size = this.editor.subtitles.size();

        for(int i = 0; i < size; ++i) {
            WordInfo info = (WordInfo)this.editor.subtitles.get(i);
            ThumbItem thumb = new ThumbItem(info);
            thumb.setText(info.getText());
            thumbs.add(thumb);
        }

        this.editor.thumbLine.setThumbs(thumbs);
        this.editor.hintView.setVisibility(View.GONE);
        this.editor.onPlaybackProgress(0);
        this.editor.refreshSelection(0);
        this.editor.thumbLine.scrollTo(this.editor.timelineView.getScrollX());
        // The insert hint pops up only while ExportingFlag is active and the editor's hint has not
        // been shown; its callback resets the flag.
        if(ExportingFlag.isActive() && !this.editor.hintShown) {
            HintPopup.show(this.editor.thumbLine, true, true, 120, true, this.editor.thumbLine.getScrollOffset(), new SubtitleEditor$3$1(this), R.string.drag_thumb_for_insert_sub, 0.5D);
        }

    }
}
