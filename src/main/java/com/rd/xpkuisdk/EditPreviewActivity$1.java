/*
 * Orientation callback that restarts orientationTicks at 10 and locks the screen to landscape (0)
 * or portrait (1), as isLandscape says.
 */
package com.rd.xpkuisdk;

class EditPreviewActivity$1 implements BaseActivity.OrientationCallback {
    final EditPreviewActivity this$0;

    EditPreviewActivity$1(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onOrientationChange() {
        // Restarting at 10 puts the counter past 4, so the timer task that acts only when the
        // count equals 4 does not fire again as it counts upward.
        this$0.orientationTicks = 10;
        if (this$0.isLandscape) {
            this$0.setRequestedOrientation(0);
        } else {
            this$0.setRequestedOrientation(1);
        }
    }
}
