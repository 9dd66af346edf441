/*
 * Command that asks SettingService for the value under key, maps the reply through a new
 * DataExtractor and delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.SettingService;

public class GetSettingRequest extends IPCCommand<SettingService> {

    private String key;

    public GetSettingRequest(ResultCallback resultCallback) {
        super(24, resultCallback, SettingService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get(key).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        // Must run before createSubscription, which reads key; params[0] must be a String, or the
        // cast throws ClassCastException.
        key = (String) params[0];
    }
}
