/*
 * ServiceConnection whose connect and disconnect callbacks do nothing. IPCUpgradeActivity passes
 * it to bindService and unbindService only so it can hold and then release a binding to the
 * download service.
 */
package com.galledor.crazy.panda.version;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class IpcServiceConnection implements ServiceConnection {
    final IPCUpgradeActivity activity;

    IpcServiceConnection(IPCUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }
}
