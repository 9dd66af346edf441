/*
 * Wraps each push message other than keepalive for posting to EventBus subscribers.
 */
package com.galledor.crazy.panda.ipc.base;

import com.galledor.crazy.panda.ipc.service.bean.PushMessage;

public class PushMessageEvent {
    PushMessage bean;

    public PushMessageEvent(PushMessage bean) {
        this.bean = bean;
    }

    public PushMessage getBean() {
        return bean;
    }
}
