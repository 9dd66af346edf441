/*
 * Hint popup callback that calls ExportingFlag.markShown when the drag hint shown over a touched
 * thumb finishes.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ExportingFlag;
import com.rd.xpkuisdk.ui.HintPopup;

class SubtitleEditor$30$1 implements HintPopup.HintCallback {
    final SubtitleEditor$30 listener;

    SubtitleEditor$30$1(SubtitleEditor$30 listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished() {
        ExportingFlag.markShown();
    }
}
