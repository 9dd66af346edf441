/*
 * Wraps a STOMP-over-WebSocket client for live messages. connect builds a new client for the
 * configured base URL and feeds its lifecycle events to StompLifecycleAction, which maintains
 * connected and starts the heartbeat. topic subscribes to one live topic, and send pushes text to
 * the live queue. topic, send and disconnect all use stompClient, so connect must be called first.
 */
package com.galledor.crazy.panda.common.stomp;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.live.model.LiveMessage;

import org.java_websocket.WebSocket;

import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.client.StompClient;

/**
 * WebSocket客户端.使用的stomp协议，与服务器就messages进行交互.可以订阅消息，也可以发送消息给服务器.
 */

public class SocketClient {

    /**
     * Replaced on every connect call. This package-private state is shared with the lifecycle
     * action and the heartbeat thread.
     */
    StompClient stompClient;
    /**
     * 当前订阅的频道.
     */
    String currentTopic;

    boolean connected;

    /**
     * 连接到服务器.
     */
    public void connect() {
        this.connect(null);
    }

    /**
     * 连接到服务器.并设置状态回调函数
     */
    public void connect(StompStateListener listener) {

        stompClient = Stomp.over(WebSocket.class, CPApplication.getApp().getString(R.string.base_websocket_url) +
                "message/websocket/websocket");
        stompClient.connect();
        stompClient.lifecycle()
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe(new StompLifecycleAction(this, listener));
    }

    /**
     * 订阅某个topic.
     */
    public void topic(String topic, MessageListener callback) {

        // Recorded before subscribing, so the heartbeat, which sends this value, carries the
        // newest topic.
        this.currentTopic = topic;
        stompClient.topic("/message/topic/live/" + topic).observeOn(AndroidSchedulers.mainThread()).subscribe(new StompMessageAction(this, callback));

    }

    public void send(String content, ReturnListener listener) {
        stompClient.send("/message/queue/live", content).observeOn(AndroidSchedulers.mainThread()).subscribe(new SendSuccessAction(this, listener), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("SocketClient", "send failed", throwable);
            }
        });
    }

    /**
     * 断开连接.
     */
    public void disconnect() {
        // Cleared before the disconnect call so that the heartbeat loop ends on its next check
        // even if no CLOSED event arrives.
        this.connected = false;
        stompClient.disconnect();
    }

    public interface ReturnListener {
        void onReturn(Void r);
    }

    public interface MessageListener {
        void onRcvMsg(LiveMessage msg);
    }

    public interface StompStateListener {
        void stompClosed();

        void stompError(Exception e);

        void stompOpened();
    }
}
