/*
 * Fetches settings from SettingsService, maps the response through DataExtractor and delivers it
 * to the subscriber from createSubscriber. No parameters are needed, so setParams ignores its
 * arguments.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.SettingsService;

import rx.Subscription;

public class GetSettingsCommand extends IPCCommand<SettingsService> {

    public GetSettingsCommand(ResultCallback callback) {
        super(19, callback, SettingsService.class);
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
