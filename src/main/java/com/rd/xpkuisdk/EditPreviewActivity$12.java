/*
 * Dismiss listener that passes every dismissal of its dialog to the editor's onDialogDismissed,
 * however the dialog was closed.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class EditPreviewActivity$12 implements DialogInterface.OnDismissListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$12(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this$0.onDialogDismissed();
    }
}
