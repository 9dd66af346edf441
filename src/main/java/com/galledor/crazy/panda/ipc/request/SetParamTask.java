/*
 * Sends one string to ModeService.set, maps the reply through DataExtractor and subscribes the
 * base command's subscriber. The String must first be given in params[0] of setParams.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeService;

import rx.Subscription;

public class SetParamTask extends IPCCommand<ModeService> {
    private String value;

    public SetParamTask(ResultCallback callback) {
        super(14, callback, ModeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.set(value).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        value = (String) params[0];
    }
}
