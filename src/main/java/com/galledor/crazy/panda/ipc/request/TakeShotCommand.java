/*
 * Asks ShotService to take a shot, maps the response through DataExtractor and delivers it to the
 * subscriber from createSubscriber. It takes no parameters, so setParams is left empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ShotService;

import rx.Subscription;

public class TakeShotCommand extends IPCCommand<ShotService> {

    public TakeShotCommand(ResultCallback callback) {
        super(27, callback, ShotService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.shot()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
