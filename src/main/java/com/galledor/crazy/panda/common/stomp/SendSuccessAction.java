/*
 * Success callback for SocketClient.send. It logs the send and passes the emitted value to the
 * ReturnListener if one was given; with a null listener the result is only logged.
 */
package com.galledor.crazy.panda.common.stomp;

import android.util.Log;

import rx.functions.Action1;

/**
 * 消息发送成功的回调
 */
class SendSuccessAction implements Action1<Void> {
    final SocketClient client;
    final SocketClient.ReturnListener listener;

    SendSuccessAction(SocketClient client, SocketClient.ReturnListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void call(Void r) {
        Log.d("stomp", "send success");
        if (listener != null) {
            listener.onReturn(r);
        }
    }
}
