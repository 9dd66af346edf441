/*
 * Click listener that shows dialog 1 when mediaChanged is set; otherwise it sets a cancelled
 * result (0) and finishes without a transition animation.
 */
package com.rd.xpkuisdk;

import android.view.View;

class EditPreviewActivity$32 implements View.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$32(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        if (this$0.mediaChanged) {
            this$0.onCreateDialog(1).show();
        } else {
            this$0.setResult(0);
            this$0.finish();
            this$0.overridePendingTransition(0, 0);
        }
    }
}
