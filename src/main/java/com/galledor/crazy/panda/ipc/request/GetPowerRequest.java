/*
 * Command that calls PowerService.getPower, maps each emission through a new DataExtractor and
 * delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.PowerService;

public class GetPowerRequest extends IPCCommand<PowerService> {

    public GetPowerRequest(ResultCallback resultCallback) {
        super(9, resultCallback, PowerService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getPower().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    /**
     * Takes no parameters; any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
