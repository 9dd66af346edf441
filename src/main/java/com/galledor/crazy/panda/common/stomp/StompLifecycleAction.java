/*
 * Handles lifecycle events of SocketClient's STOMP connection on the main thread. OPENED sets
 * connected, notifies the optional listener and starts a heartbeat thread. ERROR and CLOSED notify
 * the listener and then clear connected.
 */
package com.galledor.crazy.panda.common.stomp;

import android.util.Log;

import rx.functions.Action1;

import ua.naiksoftware.stomp.LifecycleEvent;

/**
 * STOMP连接/断开/发生异常的回调action.
 */
class StompLifecycleAction implements Action1<LifecycleEvent> {
    final SocketClient client;
    final SocketClient.StompStateListener listener;

    StompLifecycleAction(SocketClient client, SocketClient.StompStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void call(LifecycleEvent e) {
        switch (e.getType()) {
            case OPENED:
                Log.d("stomp", "Stomp connection opened");
                client.connected = true;
                if (listener != null) {
                    listener.stompOpened();
                }
                // Started after connected is set to true, because the heartbeat loop exits at once
                // if it sees false. Every OPENED event starts one more thread.
                new Thread(new HeartbeatRunnable(this)).start();

                break;

            case ERROR:
                Log.e("stomp", "Error", e.getException());
                if (listener != null) {
                    listener.stompError(e.getException());
                }
                client.connected = false;
                break;

            case CLOSED:
                Log.d("stomp", "Stomp connection closed");
                if (listener != null) {
                    listener.stompClosed();
                }
                client.connected = false;
                break;
        }
    }
}
