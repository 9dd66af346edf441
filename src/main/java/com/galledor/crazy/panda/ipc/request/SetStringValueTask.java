/*
 * Sends one string to StringValueService.set, maps the reply through DataExtractor and subscribes
 * the base command's subscriber. Until setParams stores params[0] as a String, the value sent is
 * null.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StringValueService;

import rx.Subscription;

public class SetStringValueTask extends IPCCommand<StringValueService> {
    private String value;

    public SetStringValueTask(ResultCallback callback) {
        super(18, callback, StringValueService.class);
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
