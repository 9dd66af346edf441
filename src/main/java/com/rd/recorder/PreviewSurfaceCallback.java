/*
 * Surface callback that builds a new BitmapRecycler and sends message 96 when the surface appears,
 * sends message 97 when it goes, and records surface size changes on the owner.
 */
package com.rd.recorder;

import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final CameraCoderView owner;

    PreviewSurfaceCallback(CameraCoderView owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.handler.obtainMessage(97).sendToTarget();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The view size becomes the preview size only while both are still zero.
        if (owner.previewWidth == 0 && owner.previewHeight == 0) {
            owner.previewWidth = owner.getWidth();
            owner.previewHeight = owner.getHeight();
        }

        owner.bitmapRecycler = owner.new BitmapRecycler();
        // Whole milliseconds per frame, e.g. 25 fps gives 40.
        owner.frameInterval = 1000 / owner.getPreviewConfig().getFrameRate();
        owner.handler.obtainMessage(96).sendToTarget();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        owner.surfaceWidth = width;
        owner.surfaceHeight = height;
    }
}
