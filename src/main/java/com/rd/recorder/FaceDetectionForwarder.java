/*
 * Forwards each camera face-detection result to the given handler as a message with what 501 and
 * the face array as obj, handled on that handler's thread.
 */
package com.rd.recorder;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public class FaceDetectionForwarder implements Camera.FaceDetectionListener {

    private Handler handler;
    public FaceDetectionForwarder(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {

        Message msg = handler.obtainMessage();
        msg.what = 501;
        msg.obj = faces;
        msg.sendToTarget();
    }
}
