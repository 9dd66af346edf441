/*
 * Handles the bitmap recycler messages from PreviewSurfaceCallback: 96 schedules
 * bitmapRecycler.run on this handler and 97 calls recycle() at once.
 */
package com.rd.recorder;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
    final CameraCoderView owner;

    PreviewHandler(CameraCoderView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // A pending post is cancelled first, so repeated messages leave at most one run queued.
        owner.handler.removeCallbacks(owner.bitmapRecycler);
        switch (msg.what) {
            case 96:
                owner.handler.post(owner.bitmapRecycler);
                break;
            case 97:
                owner.bitmapRecycler.recycle();
                break;
            default:
                break;
        }
    }
}
