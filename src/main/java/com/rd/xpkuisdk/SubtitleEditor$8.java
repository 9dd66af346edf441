/*
 * Click handler that calls the editor's toggleTimeline on every click, ignoring the clicked view.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SubtitleEditor$8 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$8(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        this.editor.toggleTimeline();
    }
}
