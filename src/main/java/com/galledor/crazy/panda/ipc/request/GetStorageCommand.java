/*
 * Fetches storage data from StorageService, maps it through DataExtractor and delivers it to the
 * subscriber from createSubscriber. It takes no parameters, so setParams is left empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StorageService;

import rx.Subscription;

public class GetStorageCommand extends IPCCommand<StorageService> {

    public GetStorageCommand(ResultCallback callback) {
        super(15, callback, StorageService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
