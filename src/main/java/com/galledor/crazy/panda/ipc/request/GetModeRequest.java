/*
 * Command that calls ModeService.getModeId with the stored modeId, maps each emission through a
 * new DataExtractor and delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ModeService;

public class GetModeRequest extends IPCCommand<ModeService> {

    private String modeId;

    public GetModeRequest(ResultCallback resultCallback) {
        super(7, resultCallback, ModeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getModeId(modeId)
                .map(new DataExtractor<>())
                .subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        // Must be called before createSubscription; if it is not, modeId is still null when
        // getModeId is called.
        modeId = (String) params[0];
    }
}
