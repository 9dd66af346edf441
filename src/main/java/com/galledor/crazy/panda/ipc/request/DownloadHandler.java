/*
 * Relays download messages from DownloadRequest to its callback on this handler's looper thread,
 * and drops them once the command is cancelled.
 */
package com.galledor.crazy.panda.ipc.request;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {

    final DownloadRequest command;

    DownloadHandler(DownloadRequest command) {
        this.command = command;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (command.isCancelled()) {
            return;
        }

        // What 1 is passed on with the finished flag false and what 2 with it true; msg.obj
        // carries the download bean.
        switch (msg.what) {
            case 1: //handle progress
                command.callback.onIPCReturn(command.getCommand(), false, msg.obj, "");
                break;
            case 2: //handle finish message
                command.callback.onIPCReturn(command.getCommand(), true, msg.obj, "");
                break;
        }
    }
}
