/*
 * Hint popup callback that calls ExportingFlag.reset once the drag-to-insert hint has finished.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ExportingFlag;
import com.rd.xpkuisdk.ui.HintPopup;

class SubtitleEditor$3$1 implements HintPopup.HintCallback {
    final SubtitleEditor$3 task;

    SubtitleEditor$3$1(SubtitleEditor$3 task) {
        this.task = task;
    }

    @Override
    public void onFinished() {
        ExportingFlag.reset();
    }
}
