/*
 * Clear button handler that empties the subtitle text input by setting it to an empty string.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SubtitleEditor$16 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$16(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        this.editor.subtitleEdit.setText("");
    }
}
