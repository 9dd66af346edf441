/*
 * Runnable wrapper around the activity's toggleController, so that the toggle can be posted to a
 * Handler with a delay.
 */
package com.galledor.crazy.panda.square.activity;

class HideControllerRunnable implements Runnable {

    final SquareVideoDetailActivity activity;

    HideControllerRunnable(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleController();
    }
}
