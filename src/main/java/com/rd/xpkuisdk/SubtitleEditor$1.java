/*
 * Toggles the subtitle panel on click, telling the editor's listener to open or close it and
 * swapping the arrow drawable.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SubtitleEditor$1 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$1(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(this.editor.expanded) {
            this.editor.editorListener.setPanelOpen(false);
            this.editor.toggleArrow.setBackgroundResource(R.drawable.land_sub_arrow_down);
        } else {
            this.editor.editorListener.setPanelOpen(true);
            this.editor.toggleArrow.setBackgroundResource(R.drawable.land_sub_arrow_up);
        }

        // Flipped last, so the branch above acts on the state before this click.
        this.editor.expanded = !this.editor.expanded;
    }
}
