/*
 * Command that sends a name and value pair to ParameterService.set, maps the reply through a new
 * DataExtractor and delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ParameterService;

public class SetParameterRequest extends IPCCommand<ParameterService> {

    private String name;

    private String value;

    public SetParameterRequest(ResultCallback resultCallback) {
        super(33, resultCallback, ParameterService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.set(name, value).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        name = (String) params[0];
        // Expects exactly name then value as Strings; fewer than two params throws
        // ArrayIndexOutOfBoundsException. Call this before createSubscription reads the fields.
        value = (String) params[1];
    }
}
