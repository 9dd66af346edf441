/*
 * Runs on a thread started for each OPENED event. While the client's connected flag stays true, it
 * sends a heartbeat carrying currentTopic every 25 seconds.
 */
package com.galledor.crazy.panda.common.stomp;

import android.util.Log;

class HeartbeatRunnable implements Runnable {
    final StompLifecycleAction owner;

    HeartbeatRunnable(StompLifecycleAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 连接期间每25秒发送一次心跳
        while (owner.client.connected) {
            Log.i("stomp", "发心跳");
            owner.client.stompClient.send("/message/queue/live/heartbeat", owner.client.currentTopic).subscribe(
                    v -> { }, throwable -> Log.e("stomp", "heartbeat send failed", throwable));
            try {
                // The flag is read only between sleeps, so the thread can outlive a disconnect by
                // up to 25 seconds. An interrupt only cuts one sleep short.
                Thread.sleep(1000 * 25);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }
}
