/*
 * Command that asks FileInfoService for the file at url, maps the reply through a new
 * DataExtractor and delivers it to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.FileInfoService;

public class GetFileInfoRequest extends IPCCommand<FileInfoService> {

    private String url;

    public GetFileInfoRequest(ResultCallback resultCallback) {
        super(23, resultCallback, FileInfoService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.get(url).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        // Must run before createSubscription, which reads url; params[0] must be a String, or the
        // cast throws ClassCastException.
        url = (String) params[0];
    }
}
