/*
 * Command that calls FormatStatusService.format and, unlike FormatSdCardRequest, maps each
 * emission through a new DataExtractor before the subscriber from createSubscriber receives it.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.FormatStatusService;

public class GetFormatRequest extends IPCCommand<FormatStatusService> {

    public GetFormatRequest(ResultCallback resultCallback) {
        super(31, resultCallback, FormatStatusService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.format().map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    /**
     * Takes no parameters; any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
