package com.galledor.crazy.panda.ipc.request;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Stores the upload outcome in the owner's result. A success records true, and an error records
 * false and carries its message.
 */
class UploadSubscriber extends Subscriber<ResponseBody> {

    final IpcUpgradeTask owner;

    UploadSubscriber(IpcUpgradeTask task) {
        this.owner = task;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        owner.result = owner.new CommandResult<>(false, null, e.getMessage());
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        owner.result = owner.new CommandResult<>(true, null, "");
    }
}
