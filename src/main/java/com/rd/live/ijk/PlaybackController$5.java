/*
 * When the stream ends, both states are set to 5. If a video path is set, reconnecting starts
 * right away instead of reporting completion; the app's completion listener is called only when
 * the path is empty.
 */
package com.rd.live.ijk;

import android.text.TextUtils;
import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class PlaybackController$5 implements IMediaPlayer.OnCompletionListener {
    private final PlaybackController controller;

    PlaybackController$5(PlaybackController controller) {
        this.controller = controller;
    }

    public void onCompletion(IMediaPlayer mp) {
        DebugLog.d(PlaybackController.TAG, "onCompletion");
        Log.e("---onCompletion", String.valueOf(this.controller.videoPath));
        this.controller.currentState = 5;
        this.controller.targetState = 5;
        if (!TextUtils.isEmpty(this.controller.videoPath)) {
            // This time is the base for the handler's six-minute cutoff on retries.
            this.controller.reconnectStartTime = System.currentTimeMillis();
            // Pending retries are cancelled first, so an earlier chain of delayed reconnects does
            // not run alongside the new attempt.
            this.controller.handler.removeCallbacks(this.controller.reconnectRunnable);
            this.controller.handler.removeMessages(103);
            this.controller.reconnect(0, 0);
        } else if (this.controller.onCompletionListener != null) {
            this.controller.onCompletionListener.onCompletion(this.controller.mediaPlayer);
        }
    }
}
