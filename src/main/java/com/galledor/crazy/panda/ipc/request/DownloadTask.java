package com.galledor.crazy.panda.ipc.request;

import android.os.AsyncTask;
import android.util.Log;

import rx.Subscription;

/**
 * Subscribes to the download off the calling thread. The created subscription is stored in
 * subscriptions[0] for the command to read.
 */
class DownloadTask extends AsyncTask<Void, Void, Void> {

    final DownloadRequest command;
    final Subscription[] subscriptions;

    DownloadTask(DownloadRequest command, Subscription[] result) {
        this.command = command;
        subscriptions = result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i("DownloadCommand", "Command :" + Thread.currentThread().getId());
        subscriptions[0] = command.data.downloadFileWithDynamicUrlAsync(command.bean.getDownloadUrl())
                .subscribe(command.new DownloadSubscriber());
        return null;
    }
}
