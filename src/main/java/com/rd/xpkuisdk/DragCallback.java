/*
 * Clears the global exporting flag when the drag hint popup is dismissed, undoing the set done by
 * SplitHintClickListener.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.util.ExportingFlag;

class DragCallback implements HintPopup.HintCallback {
    final SplitHintClickListener owner;

    DragCallback(SplitHintClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onHintDismissed() {
        ExportingFlag.clear();
    }
}
