/*
 * Polls once a second until the wifi connection has a nonzero IP address. It then sends message 1
 * carrying the WifiManager to the receiver's handler and posts a WifiChangeEvent.
 */
package com.galledor.crazy.panda.ipc.base;

import android.net.wifi.WifiManager;
import android.os.Message;

import com.galledor.crazy.panda.event.WifiChangeEvent;

import org.greenrobot.eventbus.EventBus;

class WifiPoller implements Runnable {
    final IPCWifiReceiver receiver;
    final WifiManager wifiManager;

    WifiPoller(IPCWifiReceiver receiver, WifiManager wifiManager) {
        this.receiver = receiver;
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        while (wifiManager.getConnectionInfo().getIpAddress() == 0) {
            // An interrupt only cuts one sleep short; the loop keeps polling until an address
            // appears.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = wifiManager;
        receiver.handler.sendMessage(msg);
        EventBus.getDefault().post(new WifiChangeEvent());
    }
}
