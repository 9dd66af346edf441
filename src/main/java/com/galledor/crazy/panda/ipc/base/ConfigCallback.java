/*
 * Handles the device-info reply, the last step of the subscribe chain. On success it saves the
 * version and device name, sets the push port and starts the heartbeat thread; on failure or a
 * null reply it asks the manager to stop.
 */
package com.galledor.crazy.panda.ipc.base;

import com.galledor.crazy.panda.ipc.service.bean.DeviceInfo;
import com.galledor.crazy.panda.util.SettingsPrefs;

class ConfigCallback implements IPCCommand.ResultCallback {
    final IpcManager.HeartBeatThread heartBeatThread;

    ConfigCallback(IpcManager.HeartBeatThread heartBeatThread) {
        this.heartBeatThread = heartBeatThread;
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object o, String msg) {
        final DeviceInfo deviceInfo = (DeviceInfo) o;
        if (success && deviceInfo != null){
            SettingsPrefs.setIPCVersion(deviceInfo.getSoft());
            SettingsPrefs.setIPCHDType(deviceInfo.getDevName());
            heartBeatThread.ipcManager.pushPort = deviceInfo.getPush_stream_port();
            // This guard keeps a repeated reply from calling start twice, which would throw
            // IllegalThreadStateException.
            if (heartBeatThread.getState() == Thread.State.NEW){
                heartBeatThread.start(); // run the heartbeat later
            }
        }else{
            // request fail end connection
            heartBeatThread.onSubscribeFailed();
        }


    }
}
