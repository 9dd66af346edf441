/*
 * Looks up a value by key through ParameterService and passes the extracted data to the base
 * subscriber. setParams must first supply the key as a String in args[0], or the lookup uses null.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ParameterService;

import rx.Subscription;

public class GetFileInfoCommand extends IPCCommand<ParameterService> {

    private String key;

    public GetFileInfoCommand(ResultCallback callback) {
        super(32, callback, ParameterService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get(key)
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {
        this.key = (String) args[0];
    }
}
