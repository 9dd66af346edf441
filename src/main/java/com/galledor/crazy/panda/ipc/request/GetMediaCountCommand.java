/*
 * Requests the media count from MediaCountService, maps the response through DataExtractor and
 * hands it to the subscriber from createSubscriber. It takes no parameters, so setParams is empty.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.MediaCountService;

import rx.Subscription;

public class GetMediaCountCommand extends IPCCommand<MediaCountService> {

    public GetMediaCountCommand(ResultCallback callback) {
        super(34, callback, MediaCountService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getMediaCount()
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {

    }
}
