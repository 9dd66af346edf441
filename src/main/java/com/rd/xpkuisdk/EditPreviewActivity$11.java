/*
 * Dialog button handler with an empty body, so clicking this button runs no editor action at all.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class EditPreviewActivity$11 implements DialogInterface.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$11(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
