/*
 * Fetches state data from StateService, maps it through DataExtractor and passes it to the
 * subscriber from createSubscriber. It takes no parameters, so setParams is left empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StateService;

import rx.Subscription;

public class GetStateCommand extends IPCCommand<StateService> {

    public GetStateCommand(ResultCallback callback) {
        super(17, callback, StateService.class);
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
