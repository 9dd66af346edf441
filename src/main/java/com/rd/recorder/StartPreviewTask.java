/*
 * Delayed start, posted from surfaceCreated, that marks the view active, prepares the camera and
 * applies the current bit rate again.
 */
package com.rd.recorder;

class StartPreviewTask implements Runnable {
    final CameraCoderView owner;

    StartPreviewTask(CameraCoderView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.active = true;
        owner.prepareCamera();
        owner.setBitRate(owner.getBitRate());
    }
}
