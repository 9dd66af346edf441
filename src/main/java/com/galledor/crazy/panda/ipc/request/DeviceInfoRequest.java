/*
 * Fetches version data from VersionService, maps the response through DataExtractor and hands it
 * to the subscriber built by createSubscriber. It takes no parameters, so setParams ignores its
 * arguments.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.VersionService;

import rx.Subscription;

public class DeviceInfoRequest extends IPCCommand<VersionService> {

    public DeviceInfoRequest(ResultCallback callback) {
        super(2, callback, VersionService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getVersion()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {
    }
}
