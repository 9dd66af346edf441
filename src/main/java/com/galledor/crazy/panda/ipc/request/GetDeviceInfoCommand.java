/*
 * Fetches device information from DeviceInfoService, maps it through DataExtractor and delivers it
 * to the subscriber from createSubscriber. It needs no parameters, so setParams does nothing.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.DeviceInfoService;

import rx.Subscription;

public class GetDeviceInfoCommand extends IPCCommand<DeviceInfoService> {

    public GetDeviceInfoCommand(ResultCallback callback) {
        super(13, callback, DeviceInfoService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
