/*
 * Sends a mode and an extra string together to ModeWithExtraService.setMode, maps the reply
 * through DataExtractor and subscribes the base command's subscriber. Before createSubscription
 * runs, setParams must receive both Strings: the mode in params[0] and the extra in params[1].
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeWithExtraService;

import rx.Subscription;

public class SetModeWithExtraTask extends IPCCommand<ModeWithExtraService> {
    private String mode;
    private String extra;

    public SetModeWithExtraTask(ResultCallback callback) {
        super(8, callback, ModeWithExtraService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.setMode(mode, extra).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        mode = (String) params[0];
        extra = (String) params[1];
    }
}
