/*
 * For a message whose what is 1, acts only if the progress dialog is still showing. It dismisses
 * the dialog, then finishes the screen when the IPC service is bound, or reports a connection
 * failure otherwise. Returning false lets the Handler's own processing continue.
 */
package com.galledor.crazy.panda.camera;

import android.os.Handler;
import android.os.Message;

import com.galledor.crazy.panda.ipc.base.IpcManager;

class HowToConnectHandler implements Handler.Callback {
    final IPCHowToConnectActivity activity;

    HowToConnectHandler(IPCHowToConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                if (IpcManager.getInstance().isIpcBound()) {
                    activity.finish();
                } else {
                    activity.handleConnectFailure();
                }
            }
        }
        return false;
    }
}
