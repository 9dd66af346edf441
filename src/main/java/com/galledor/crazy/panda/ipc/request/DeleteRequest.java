/*
 * Asks MediaService to delete the media named by a StringListBean and subscribes the base
 * command's subscriber to the result extracted by DataExtractor. setParams must run first with the
 * bean as params[0]; otherwise deleteMedia receives null.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.MediaService;
import com.galledor.crazy.panda.ipc.service.bean.StringListBean;

import rx.Subscription;

public class DeleteRequest extends IPCCommand<MediaService> {
    private StringListBean media;

    public DeleteRequest(ResultCallback callback) {
        super(36, callback, MediaService.class);
    }

    @Override
    protected Subscription createSubscription() {
        return data.deleteMedia(media).map(new DataExtractor<>()).subscribe(createSubscriber());
    }

    @Override
    public void setParams(Object... params) {
        media = (StringListBean) params[0];
    }
}
