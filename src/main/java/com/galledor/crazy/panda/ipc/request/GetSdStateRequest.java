/*
 * Command that calls SdStateService.getSDState, maps each emission through a new DataExtractor and
 * delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.SdStateService;

public class GetSdStateRequest extends IPCCommand<SdStateService> {

    public GetSdStateRequest(ResultCallback resultCallback) {
        super(10, resultCallback, SdStateService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getSDState().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    /**
     * No parameters are needed, so any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
