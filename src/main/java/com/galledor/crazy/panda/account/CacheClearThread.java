/*
 * Clears Glide's disk cache and the app cache on a worker thread, since Glide requires
 * clearDiskCache to run off the main thread, and then notifies SettingActivity through its
 * handler.
 */
package com.galledor.crazy.panda.account;

import pub.devrel.easypermissions.EasyPermissions;

import android.Manifest;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.CacheUtils;
import com.galledor.crazy.panda.util.IpcPkgUtils;

class CacheClearThread extends Thread {

    final SettingActivity activity;

    CacheClearThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // 清除缓存文件
        Glide.get(CPApplication.getApp()).clearDiskCache();
        CacheUtils.cleanAppCache();

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Old IPC packages are removed only when both storage permissions are granted; otherwise
        // this step is skipped without notice.
        if (EasyPermissions.hasPermissions(CPApplication.getApp(), perms)) {
            IpcPkgUtils.cleanOldIpcPkg();
        }

        // Message 10001 goes to the activity's handler and arrives 2000 ms after the clearing
        // finishes.
        Message msg = new Message();
        msg.what = 10001;
        activity.handler.sendMessageDelayed(msg,2000);
    }
}
