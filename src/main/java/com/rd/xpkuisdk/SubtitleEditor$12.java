/*
 * Click handler that forwards the clicked view's id to onStrokeChecked, so each stroke button's
 * own id picks the option.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SubtitleEditor$12 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$12(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        this.editor.onStrokeChecked(view.getId());
    }
}
