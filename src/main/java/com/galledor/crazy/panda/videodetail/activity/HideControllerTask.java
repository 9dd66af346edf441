/*
 * Runnable that calls toggleController. SeekBarListener posts it 5000 ms after a drag on the seek
 * bar ends.
 */
package com.galledor.crazy.panda.videodetail.activity;

class HideControllerTask implements Runnable {

    final VideoDetailActivity activity;

    HideControllerTask(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleController();
    }
}
