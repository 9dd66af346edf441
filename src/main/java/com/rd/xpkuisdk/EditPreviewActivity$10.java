/*
 * Dialog button handler that leaves the editor: it sets a cancelled result (0), finishes the
 * activity, and turns off the exit animation.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class EditPreviewActivity$10 implements DialogInterface.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$10(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this$0.setResult(0);
        this$0.finish();
        this$0.overridePendingTransition(0, 0);
    }
}
