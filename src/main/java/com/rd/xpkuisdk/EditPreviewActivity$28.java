/*
 * Timer task that adds one to orientationTicks per run. When the count is exactly 4, it applies
 * VideoEditActivity.orientationMode: 1 gives portrait, 2 gives landscape, and anything else gives
 * unspecified (-1).
 */
package com.rd.xpkuisdk;

import java.util.TimerTask;

class EditPreviewActivity$28 extends TimerTask {
    final EditPreviewActivity this$0;

    EditPreviewActivity$28(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // After an orientation change sets the count to 10, counting up never reaches 4 again.
        this$0.orientationTicks += 1;
        if (this$0.orientationTicks == 4) {
            if (VideoEditActivity.orientationMode == 1) {
                this$0.setRequestedOrientation(1);
            } else if (VideoEditActivity.orientationMode == 2) {
                this$0.setRequestedOrientation(0);
            } else {
                this$0.setRequestedOrientation(-1);
            }
        }
    }
}
