/*
 * Command that calls ConfigService.get with no arguments, maps each emission through a new
 * DataExtractor and delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ConfigService;

public class GetConfigRequest extends IPCCommand<ConfigService> {

    public GetConfigRequest(ResultCallback resultCallback) {
        super(21, resultCallback, ConfigService.class);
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
