/*
 * Sends one string to StringSettingService.set, maps the reply through DataExtractor and
 * subscribes the base command's subscriber. setParams must be called first with a String in
 * params[0]; until then the value is null.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.StringSettingService;

import rx.Subscription;

public class SetFieldTask extends IPCCommand<StringSettingService> {
    private String value;

    public SetFieldTask(ResultCallback callback) {
        super(20, callback, StringSettingService.class);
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
