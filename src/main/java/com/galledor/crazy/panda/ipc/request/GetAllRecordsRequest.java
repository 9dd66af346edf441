/*
 * Command that calls RecordListService.getAll, maps each emission through a new DataExtractor and
 * hands the result to the subscriber built by createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.RecordListService;

public class GetAllRecordsRequest extends IPCCommand<RecordListService> {

    public GetAllRecordsRequest(ResultCallback resultCallback) {
        // Passes 3 as the first IPCCommand argument, the same value GetAllItemsRequest uses.
        super(3, resultCallback, RecordListService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getAll().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {

    }
}
