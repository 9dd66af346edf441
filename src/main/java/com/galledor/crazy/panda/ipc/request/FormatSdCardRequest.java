/*
 * Command that asks FormatSdService to format and passes what it emits straight to the subscriber
 * from createSubscriber, without the DataExtractor mapping the other requests apply.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.FormatSdService;

public class FormatSdCardRequest extends IPCCommand<FormatSdService> {

    public FormatSdCardRequest(ResultCallback resultCallback) {
        super(30, resultCallback, FormatSdService.class);
    }

    @Override
    protected Subscription createSubscription() {

        return data.format().subscribe(createSubscriber());
    }

    /**
     * Takes no parameters, so any arguments passed are ignored.
     */
    @Override
    public void setParams(Object... params) {

    }
}
