/*
 * Only logs the new video dimensions; it neither notifies a size listener nor changes the layout.
 */
package com.rd.live.ijk;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackController$3 implements IMediaPlayer.OnVideoSizeChangedListener {
    private final PlaybackController controller;

    PlaybackController$3(PlaybackController controller) {
        this.controller = controller;
    }

    public void onVideoSizeChanged(IMediaPlayer mp,
                                   int width, int height, int sar_num, int sar_den) {
        Log.d(PlaybackController.TAG, ("onVideoSizeChanged: (%dx%d)" + width + "*" + height));
    }
}
