/*
 * Command that asks MediaListService for the media list at path with the given type and passes the
 * emissions unmapped to the subscriber from createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.MediaListService;

public class GetMediaListRequest extends IPCCommand<MediaListService> {

    private String path;

    private int type;

    public GetMediaListRequest(ResultCallback resultCallback) {
        super(1, resultCallback, MediaListService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.getMediaList(path, type).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        this.path = (String) params[0];
        // Unboxes an Integer: a null params[1] throws NullPointerException and another type throws
        // ClassCastException. Must run before createSubscription, which reads both fields.
        this.type = (int) params[1];
    }
}
