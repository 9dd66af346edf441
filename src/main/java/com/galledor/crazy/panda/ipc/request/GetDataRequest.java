/*
 * Command that calls DataService.getData, maps each emission through a new DataExtractor and
 * delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.DataService;

public class GetDataRequest extends IPCCommand<DataService> {


    public GetDataRequest(ResultCallback resultCallback) {
        super(35, resultCallback, DataService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getData()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    /**
     * Takes no parameters; any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
