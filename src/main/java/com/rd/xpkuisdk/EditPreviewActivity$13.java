/*
 * Dialog button handler that calls clearSelection on the editor for any click, ignoring which
 * dialog and which button sent it.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class EditPreviewActivity$13 implements DialogInterface.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$13(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this$0.clearSelection();
    }

}
