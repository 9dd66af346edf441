/*
 * Dialog button handler that dismisses the dialog, hides the editor panel and then reports
 * confirmation to the editor listener.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class SubtitleEditor$21 implements DialogInterface.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$21(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.editor.hidePanel();
        this.editor.editorListener.onConfirm();
    }
}
