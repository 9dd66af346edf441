/*
 * Once the download service binds, the superclass handler runs first, and only then is getService
 * read. The service's list is stored on IPCDownloadListActivity and handed to the adapter, and the
 * empty view is shown when the list has no items.
 */
package com.galledor.crazy.panda.camera;

import android.content.ComponentName;
import android.os.IBinder;

import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;

class DownloadListServiceConnection extends IPCDownLoadAndroidService.DownloadServiceConnection {
    final IPCDownloadListActivity activity;

    DownloadListServiceConnection(IPCDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        activity.downloadList = getService().getList();
        activity.adapter.setList(activity.downloadList);
        activity.showEmpty(activity.downloadList.isEmpty());
    }
}
