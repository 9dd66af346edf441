/*
 * Handles the confirm button. It builds one clip per remaining section and hands the list to the
 * listener, or reports finish when there are none. The controller is reset afterwards in both
 * cases.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpk.editor.modal.VideoObject;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
    final SplitController controller;
    final SplitController.SplitListener listener;

    ConfirmClickListener(SplitController controller, SplitController.SplitListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ArrayList<VideoObject> videos = controller.buildVideoOb();
        // buildVideoOb returns an empty list when no sections exist, and that case goes to
        // onFinish instead of onConfirm.
        if (videos != null && videos.size() >= 1) {
            listener.onConfirm(videos);
        } else {
            listener.onFinish();
        }
        controller.resetState();
    }
}
