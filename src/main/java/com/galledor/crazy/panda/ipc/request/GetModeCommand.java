/*
 * Reads the current mode from ModeService and delivers the DataExtractor output to the subscriber
 * from createSubscriber. It takes no parameters, so setParams is empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeService;

import rx.Subscription;

public class GetModeCommand extends IPCCommand<ModeService> {

    public GetModeCommand(ResultCallback callback) {
        super(4, callback, ModeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getMode().map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
