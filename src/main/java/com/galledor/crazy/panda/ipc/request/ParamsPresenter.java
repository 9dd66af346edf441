/*
 * Sends a quality value to QualityService and delivers the DataExtractor output to the subscriber
 * from createSubscriber. setParams must put the quality String in args[0] before the subscription
 * is created.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.QualityService;

import rx.Subscription;

public class ParamsPresenter extends IPCCommand<QualityService> {

    private String quality;


    public ParamsPresenter(ResultCallback callback) {
        super(11, callback, QualityService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getQuality(quality)
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... args) {
        this.quality = (String) args[0];
    }
}
