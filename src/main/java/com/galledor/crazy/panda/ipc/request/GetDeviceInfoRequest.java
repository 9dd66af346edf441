/*
 * Command that calls TimeService.get, maps each emission through a new DataExtractor and delivers
 * it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.TimeService;

public class GetDeviceInfoRequest extends IPCCommand<TimeService> {

    public GetDeviceInfoRequest(ResultCallback resultCallback) {
        super(39, resultCallback, TimeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    /**
     * No parameters are needed, so any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
