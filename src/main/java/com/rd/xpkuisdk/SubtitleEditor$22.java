/*
 * Dialog button handler: calls access$9800 with false, dismisses, resets the selection and reports
 * confirmation; unlike the other confirm button it leaves the panel shown.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class SubtitleEditor$22 implements DialogInterface.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$22(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SubtitleEditor.access$9800(this.editor, false);
        dialog.dismiss();
        this.editor.resetSelection();
        this.editor.editorListener.onConfirm();
    }
}
