/*
 * Save button handler: while the editor's scrolling flag is set it only shows a dialog with the
 * downloading string; otherwise it calls saveEdit.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.DialogUtils;

class SubtitleEditor$10 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$10(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(this.editor.scrolling) {
            DialogUtils.showDialog(this.editor.context, "", this.editor.context.getString(R.string.downloading), 0);
        } else {
            this.editor.saveEdit();
        }
    }
}
