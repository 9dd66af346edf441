/*
 * On any error, both states are set to -1. Error -10000 with a video path set restarts the
 * reconnect timer and reconnects without telling the app's error listener. Every other error goes
 * to that listener, and true is returned either way.
 */
package com.rd.live.ijk;

import android.text.TextUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackController$6 implements IMediaPlayer.OnErrorListener {
    private final PlaybackController controller;

    PlaybackController$6(PlaybackController controller) {
        this.controller = controller;
    }

    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        this.controller.currentState = -1;
        this.controller.targetState = -1;
        // 重连
        if (!TextUtils.isEmpty(this.controller.videoPath) && framework_err == -10000) {
            this.controller.reconnectStartTime = System.currentTimeMillis();
            this.controller.handler.removeCallbacks(this.controller.reconnectRunnable);
            this.controller.handler.removeMessages(103);
            this.controller.reconnect(framework_err, impl_err);
            return true;
        }
        // The if has an empty body, so the listener's return value changes nothing.
        if (this.controller.onErrorListener != null && this.controller.onErrorListener.onError(this.controller.mediaPlayer, framework_err, impl_err))
            ;
        return true;
    }
}
