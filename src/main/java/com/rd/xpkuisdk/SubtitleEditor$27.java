/*
 * Delete button handler: finds the subtitle at the timeline's current position, passes its view
 * and id to access$8300, clears the working info, and refreshes the selection there even when
 * nothing was found.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.SubtitleView;

class SubtitleEditor$27 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$27(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        int position = this.editor.timelineView.getCurrentIndex();
        this.editor.currentInfo = this.editor.findInfoAt(position);
        if(this.editor.currentInfo != null) {
            SubtitleView subtitleView = (SubtitleView)this.editor.container.findViewById(this.editor.currentInfo.getId());
            SubtitleEditor.access$8300(this.editor, subtitleView, this.editor.currentInfo.getId());
            this.editor.currentInfo = null;
        }

        this.editor.refreshSelection(position);
    }
}
