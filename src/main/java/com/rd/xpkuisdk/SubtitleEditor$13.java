/*
 * Subtitle-view delete listener: passes the view to SubtitleEditor.access$8300 with -1, where the
 * delete button passes the subtitle's own id.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ui.SubtitleView;

class SubtitleEditor$13 implements SubtitleView.OnDeleteListener {
    final SubtitleEditor editor;

    SubtitleEditor$13(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onDelete(SubtitleView subtitleView) {
        SubtitleEditor.access$8300(this.editor, subtitleView, -1);
    }
}
