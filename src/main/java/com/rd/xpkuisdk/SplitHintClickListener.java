/*
 * Click handler for the hint dialog that UiHandler shows when the exporting flag is set. It sets
 * the flag and pops a drag-for-split hint over the thumbnails; DragCallback clears the flag when
 * the hint is dismissed.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.util.ExportingFlag;

class SplitHintClickListener implements View.OnClickListener {
    final UiHandler handler;

    SplitHintClickListener(UiHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        ExportingFlag.set();
        HintPopup.show(this.handler.controller.thumbnailView, false, true, 80, true, -80.0, new DragCallback(this), R.string.drag_for_split, 0.5);
    }
}
