/*
 * Fetches status data from StatusService, maps it through DataExtractor and passes it to the
 * subscriber from createSubscriber. No parameters are needed, so setParams ignores its arguments.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StatusService;

import rx.Subscription;

public class GetStatusCommand extends IPCCommand<StatusService> {

    public GetStatusCommand(ResultCallback callback) {
        super(37, callback, StatusService.class);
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
