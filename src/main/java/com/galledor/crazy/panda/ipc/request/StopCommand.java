/*
 * Sends a stop request through StopService, maps the response through DataExtractor and passes it
 * to the subscriber from createSubscriber. No parameters are needed, so setParams is empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StopService;

import rx.Subscription;

public class StopCommand extends IPCCommand<StopService> {

    public StopCommand(ResultCallback callback) {
        super(28, callback, StopService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.stop()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
