/*
 * Sends a mode string to ModeOnlyService.setMode, maps the reply through DataExtractor and
 * subscribes the base command's subscriber. setParams must supply the String in params[0]
 * beforehand.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeOnlyService;

import rx.Subscription;

public class SetModeTask extends IPCCommand<ModeOnlyService> {
    private String mode;

    public SetModeTask(ResultCallback callback) {
        super(5, callback, ModeOnlyService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.setMode(mode).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        mode = (String) params[0];
    }
}
