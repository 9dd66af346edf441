/*
 * Runnable that shows a HintPopup with the auto-transition text, anchored on the view of the
 * fragment's media item at index 1, and resets ExportingFlag when that hint is dismissed.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.EffectModel;
import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.util.ExportingFlag;

class ShowHintRunnable implements Runnable {

    final TransitionFragment fragment;

    ShowHintRunnable(TransitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HintPopup.show(fragment.mediaItems.get(1).getView(), false, true, 50, true, -0.5,
                new HintPopup.HintCallback() {
                    @Override
                    public void onHintDismissed() {
                        ExportingFlag.reset();
                    }
                }, R.string.auto_transition, 0.5);
    }

}
