/*
 * On message 1 it reads the current ssid, stops a bound manager whose bound name differs from it,
 * and binds when the ssid names a supported ipc. Other messages are ignored.
 */
package com.galledor.crazy.panda.ipc.base;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

class WifiStateHandler implements Handler.Callback {
    final IPCWifiReceiver receiver;

    WifiStateHandler(IPCWifiReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Cleared first so later retries are not turned into shutdowns after an earlier pause.
            receiver.ipcManager.setStopRequested(false);
            String wifiSSID;
            WifiManager wifiManager = (WifiManager) msg.obj;
            if(wifiManager != null){
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    wifiSSID = wifiInfo.getSSID();
                    if (receiver.ipcManager.isIpcBound()
                            && !receiver.ipcManager.getBoundName().equals(wifiSSID)) {
                        receiver.ipcManager.stopAndNotify();
                    }
                    if (receiver.ipcManager.tryAdaptName(wifiSSID)) {
                        receiver.ipcManager.bind(wifiSSID);
                    }
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
