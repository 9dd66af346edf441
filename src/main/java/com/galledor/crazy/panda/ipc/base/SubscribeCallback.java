/*
 * Handles the reply to the time-set request: on success it moves on to the device-info request,
 * and on failure it sends the stop message through onSubscribeFailed.
 */
package com.galledor.crazy.panda.ipc.base;

class SubscribeCallback implements IPCCommand.ResultCallback {
    final IpcManager.HeartBeatThread heartBeatThread;

    SubscribeCallback(IpcManager.HeartBeatThread heartBeatThread) {
        this.heartBeatThread = heartBeatThread;
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object o, String msg) {
        if (success) {
            heartBeatThread.deviceInfoRequest.request();
        } else {
            // request fail end connection
            heartBeatThread.onSubscribeFailed();
        }

    }
}
