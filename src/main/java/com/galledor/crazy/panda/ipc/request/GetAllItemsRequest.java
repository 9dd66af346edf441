/*
 * Command that calls ItemListService.getAll, maps each emission through a new DataExtractor and
 * hands the result to the subscriber built by createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ItemListService;

public class GetAllItemsRequest extends IPCCommand<ItemListService> {

    /**
     * Passes 3 as the first IPCCommand argument, the same value GetAllRecordsRequest uses.
     */
    public GetAllItemsRequest(ResultCallback resultCallback) {
        super(3, resultCallback, ItemListService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getAll().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {

    }
}
