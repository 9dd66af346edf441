/*
 * Subscribes inside doInBackground, and DownloadRequest.createSubscription keeps the same
 * subscriber so it can end the subscription. command.bean must already be set by setParams.
 */
package com.galledor.crazy.panda.ipc.request;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Subscribes the command's subscriber to the download off the calling thread.
 */
class DownloadTask extends AsyncTask<Void, Void, Void> {

    final DownloadRequest command;
    final DownloadRequest.DownloadSubscriber subscriber;

    DownloadTask(DownloadRequest command, DownloadRequest.DownloadSubscriber result) {
        this.command = command;
        subscriber = result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Logs the worker thread id, which shows which thread makes the subscription.
        Log.i("DownloadCommand", "Command :" + Thread.currentThread().getId());
        command.data.downloadFileWithDynamicUrlAsync(command.bean.getDownloadUrl())
                .subscribe(subscriber);
        return null;
    }
}
