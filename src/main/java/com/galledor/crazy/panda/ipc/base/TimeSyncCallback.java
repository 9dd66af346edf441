/*
 * Handles the first subscribe reply, the ipc's time info, and compares it with the phone's UTC
 * time and zone. It sends a time-set request when they differ and otherwise goes straight to the
 * device-info request; on failure or a null reply it stops the connection.
 */
package com.galledor.crazy.panda.ipc.base;

import com.galledor.crazy.panda.ipc.service.bean.TimeInfo;
import com.galledor.crazy.panda.util.AppUtils;

class TimeSyncCallback implements IPCCommand.ResultCallback {
    final IpcManager.HeartBeatThread heartBeatThread;

    TimeSyncCallback(IpcManager.HeartBeatThread heartBeatThread) {
        this.heartBeatThread = heartBeatThread;
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object o, String msg) {
        if (success && o != null) {
            TimeInfo timeInfo = (TimeInfo) o;
            long currentTimeStamp = AppUtils.getUTCTime();
            String currentTimeZone = AppUtils.getUTCTimeZone();
            String ipcTimeZone = timeInfo.getTimezone();

            if (!currentTimeZone.equals(ipcTimeZone)) {
                heartBeatThread.timeRequest.setParams(2, currentTimeStamp, currentTimeZone);
                heartBeatThread.timeRequest.request();
                return;
            }

            // The clock check applies only when the zones match. For example, phone 1000 and ipc
            // 1025 differ by 25 and pass, while ipc 960 differs by 40 and triggers a set.
            if (Math.abs(currentTimeStamp - timeInfo.getNow()) >= 30) {
                heartBeatThread.timeRequest.setParams(0, currentTimeStamp, "");
                heartBeatThread.timeRequest.request();
                return;
            }

            // request the device info get the push port
            heartBeatThread.deviceInfoRequest.request();
        } else {
            // request fail end connection
            heartBeatThread.onSubscribeFailed();
        }
    }
}
