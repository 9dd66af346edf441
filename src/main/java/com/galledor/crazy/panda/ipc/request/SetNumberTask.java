/*
 * Sends a string value together with a number to ModeExtraService.set and subscribes the base
 * command's subscriber to the extracted result. setParams needs a String in params[0] and an
 * Integer in params[1]; a null number fails when unboxed.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeExtraService;

import rx.Subscription;

public class SetNumberTask extends IPCCommand<ModeExtraService> {
    private String value;
    private int number;

    public SetNumberTask(ResultCallback callback) {
        super(25, callback, ModeExtraService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.set(value, number).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        value = (String) params[0];
        number = (int) params[1];
    }
}
