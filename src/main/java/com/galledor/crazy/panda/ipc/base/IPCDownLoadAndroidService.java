/*
 * Android service that owns the queue of media downloads. startDownload drops plain items already
 * queued, wraps each remaining item in an IPCDownLoadBean with its own DownloadRequest and
 * DownloadReturnHandler, inserts it into downloadList by show name, and then requests every queued
 * command not yet requested. DownloadReturnHandler and remove() take entries out and post count
 * and removed-index events, while a failed IPC status empties the whole list. Clients reach the
 * instance through DownloadBinder, or through DownloadServiceConnection once bound.
 */
package com.galledor.crazy.panda.ipc.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.galledor.crazy.panda.event.DownloadCountEvent;
import com.galledor.crazy.panda.event.DownloadRemovedEvent;
import com.galledor.crazy.panda.album.util.AlbumUtils;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.request.DownloadRequest;
import com.galledor.crazy.panda.ipc.service.IPCRemoteService;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IPCDownLoadAndroidService extends Service {

    /**
     * Shared with DownloadReturnHandler; adds and removes in both classes are made inside
     * synchronized blocks on the list itself.
     */
    List<IPCDownLoadBean<IPCMediaBean>> downloadList = new ArrayList<>();
    MediaRecordDao recordDao = new MediaRecordDao();
    CPApplication app;
    /**
     * Absolute directory on external storage; DownloadReturnHandler appends a store ID to it to
     * find a saved trimmed file.
     */
    String mediaDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".CrazyPanda/";

    @Override
    public void onCreate() {
        super.onCreate();
        app = (CPApplication) getApplication();
        // Registration lets onIPCConnect receive IPCStatus events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new binder, but each one points at this same service instance.
        return new DownloadBinder(this);
    }

    public static class DownloadBinder extends Binder {

        private IPCDownLoadAndroidService service;

        DownloadBinder(IPCDownLoadAndroidService service) {
            this.service = service;
        }

        public IPCDownLoadAndroidService getService() {
            return service;
        }
    }

    /**
     * The first pass edits the caller's list through its iterator, so the list must support
     * removal: with A already queued, input [A, B] becomes [B]. Only plain items are checked, so
     * trimmed items always go through.
     */
    public void startDownload(List<IPCMediaBean> dataList) {
        for (Iterator<IPCMediaBean> it = dataList.iterator(); it.hasNext(); ) {
            final IPCMediaBean item = it.next();
            if (item.getEditType() == 0) {
                synchronized (downloadList) {
                    for (IPCDownLoadBean<IPCMediaBean> bean : downloadList) {
                        if (bean.getSource().composeNormalStoreID().equals(item.composeNormalStoreID())) {
                            // One match is enough; the item is removed once even if it matches
                            // several queued beans.
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }

        // Plain items download the media URL to their local path; trimmed items download a trim
        // URL built from the trim start and end to a path generated from uuid, path and timestamp.
        for (IPCMediaBean item : dataList) {
            IPCDownLoadBean<IPCMediaBean> down;
            if (item.getEditType() == 0) {
                down = new IPCDownLoadBean<IPCMediaBean>(item.getMediaUrl(), item.getLocalMediaPath());
                down.initDownloadInfo(item.getShowFileName(), item.getThumbUrl());
                down.setSource(item);
            } else {
                down = new IPCDownLoadBean<IPCMediaBean>(AlbumUtils.composeTrimUrl(item, item.getTrimStart(), item.getTrimEnd()),
                        AlbumUtils.genTrimVideoPath(item.getUuid(), item.getPath(), item.getTimeStamp()));
                down.initDownloadInfo(item.composeTrimShowName(), item.getThumbUrl());
                down.setSource(item);
            }

            // Each item gets its own request and handler, and the request receives the bean
            // through setParams.
            DownloadRequest request = new DownloadRequest(IPCRemoteService.class, new DownloadReturnHandler(this));
            request.setParams(down);

            insertSorted(down);

        }
        // Walks the whole queue, so commands left unrequested from earlier calls are requested
        // too; a count event with the full list size is posted before each request.
        for (IPCDownLoadBean<IPCMediaBean> item : downloadList) {
            if (item.getCommand().isRequested() == false) {
                EventBus.getDefault().post(new DownloadCountEvent(downloadList.size()));
                item.getCommand().request();
            }
        }
    }

    // keeps the list ordered by show name, descending
    private void insertSorted(IPCDownLoadBean<IPCMediaBean> down) {
        // A new name goes before the first entry that compares strictly lower, ignoring case, so
        // equal names land after the ones already there: inserting "b" into [c, a] stops at index
        // 1, giving [c, b, a].
        for (int i = 0; i < downloadList.size(); i++) {
            if (down.getShowName().compareToIgnoreCase(downloadList.get(i).getShowName()) <= 0) {
                continue;
            }
            synchronized (downloadList) {
                downloadList.add(i, down);
            }
            return;
        }
        synchronized (downloadList) {
            downloadList.add(down);
        }
        // Reached only on the append path; an insert in the middle returns before the downloading
        // flag is set.
        app.setDownloading(true);
    }

    /**
     * For each item, every queued entry that AlbumUtils.peerTo matches is cancelled and removed; a
     * null list is ignored. The posted index counts only non-matching entries seen so far, so
     * removing Y from [X, Y] reports index 1.
     */
    public void remove(List<IPCMediaBean> list) {
        if (list == null) return;
        for (IPCMediaBean item : list) {
            int index = 0;
            for (int i = 0; i < downloadList.size(); i++) {
                IPCDownLoadBean<IPCMediaBean> down = downloadList.get(i);
                if (AlbumUtils.peerTo(down.getSource(), item)) {
                    // The command is cancelled before the entry leaves the list, so its
                    // subscription stops and a handler result is no longer delivered.
                    down.getCommand().cancel();
                    synchronized (downloadList) {
                        downloadList.remove(down);
                    }
                    EventBus.getDefault().post(new DownloadRemovedEvent(true, index));
                    EventBus.getDefault().post(new DownloadCountEvent(downloadList.size()));
                    if (downloadList.size() == 0) {
                        app.setDownloading(false);
                    }
                } else {
                    index++;
                }

            }
        }
    }

    @Subscribe
    public void onIPCConnect(IPCStatus event) {
        // Only a failed status has any effect: the list is emptied and a count of 0 is posted,
        // without cancelling commands or changing the downloading flag.
        if (!event.success && downloadList.size() > 0) {
            downloadList.clear();
            EventBus.getDefault().post(new DownloadCountEvent(downloadList.size()));
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IPCDownLoadBean<IPCMediaBean>> getList() {
        return downloadList;
    }

    /**
     * Marks itself connected only when the binder is a DownloadBinder; on disconnect it clears the
     * flag but keeps the last service reference.
     */
    public static class DownloadServiceConnection implements ServiceConnection {

        private boolean connected = false;
        private IPCDownLoadAndroidService service;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null && service instanceof DownloadBinder) {
                this.connected = true;
                this.service = ((DownloadBinder) service).getService();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }

        public boolean isConnected() {
            return connected;
        }

        public IPCDownLoadAndroidService getService() {
            return service;
        }

    }
}
