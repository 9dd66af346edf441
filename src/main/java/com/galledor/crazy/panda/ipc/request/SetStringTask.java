/*
 * Sends one string to LabelService.set, maps the reply through DataExtractor and subscribes the
 * base command's subscriber. setParams must first put the String in params[0].
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.LabelService;

import rx.Subscription;

public class SetStringTask extends IPCCommand<LabelService> {
    private String value;

    public SetStringTask(ResultCallback callback) {
        super(16, callback, LabelService.class);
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
