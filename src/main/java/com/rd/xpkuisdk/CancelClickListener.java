/*
 * Handles the cancel button of the split screen: it tells the listener the session finished, then
 * resets the controller's selection, layout visibility, scroll position and editing flag.
 */
package com.rd.xpkuisdk;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SplitController controller;
    final SplitController.SplitListener listener;

    CancelClickListener(SplitController controller, SplitController.SplitListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onFinish();
        controller.resetState();
    }
}
