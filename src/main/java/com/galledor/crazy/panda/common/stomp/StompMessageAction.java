/*
 * Turns each message from a topic subscription into a LiveMessage for the MessageListener. The
 * payload is logged and then parsed as JSON into StompResponse<LiveMessage> through
 * MessageTypeReference. Only a non-null data field is delivered.
 */
package com.galledor.crazy.panda.common.stomp;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import com.galledor.crazy.panda.live.model.LiveMessage;

import rx.functions.Action1;

import ua.naiksoftware.stomp.client.StompMessage;

/**
 * 与服务器交互的消息事件.
 */
class StompMessageAction implements Action1<StompMessage> {
    final SocketClient client;
    final SocketClient.MessageListener listener;

    StompMessageAction(SocketClient client, SocketClient.MessageListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void call(StompMessage msg) {
        Log.d("stomp", msg.getPayload());

        // With no listener, or with an empty payload, nothing is parsed and nothing is delivered.
        if (listener != null) {
            String payload = msg.getPayload();
            if (!TextUtils.isEmpty(payload)) {
                StompResponse<LiveMessage> response = JSON.parseObject(payload, new MessageTypeReference(this));
                if (response != null && response.getData() != null) {
                    listener.onRcvMsg(response.getData());
                }
            }
        }
    }
}
