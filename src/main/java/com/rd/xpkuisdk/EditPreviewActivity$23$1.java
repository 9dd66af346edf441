/*
 * Hint callback for the first grid item's guide popup; acting on the hint calls
 * ExportingFlag.reset().
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.ExportingFlag;

class EditPreviewActivity$23$1 implements HintPopup.HintCallback {
    final EditPreviewActivity$23 this$1;

    EditPreviewActivity$23$1(EditPreviewActivity$23 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onHintAction() {
        ExportingFlag.reset();
    }
}
