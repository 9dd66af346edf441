/*
 * Stores the latest buffering percentage on the controller before forwarding it, so the stored
 * value updates even when no app listener is set.
 */
package com.rd.live.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackController$9 implements IMediaPlayer.OnBufferingUpdateListener {
    private final PlaybackController controller;

    PlaybackController$9(PlaybackController controller) {
        this.controller = controller;
    }

    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        this.controller.bufferPercentage = percent;
        if (this.controller.onBufferingUpdateListener != null)
            this.controller.onBufferingUpdateListener.onBufferingUpdate(mp, percent);
    }
}
