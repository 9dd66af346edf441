/*
 * Logs every player info event at error level. It hides a visible buffering indicator once
 * buffering ends or video rendering starts, then passes the event to the app's info listener.
 */
package com.rd.live.ijk;

import android.util.Log;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackController$10 implements IMediaPlayer.OnInfoListener {
    private final PlaybackController controller;

    PlaybackController$10(PlaybackController controller) {
        this.controller = controller;
    }

    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.e("oninfolistener...", what + "...." + extra);
        if (this.controller.bufferingIndicator != null) {
            // Buffering start deliberately does nothing here; the indicator is only ever hidden by
            // this listener, never shown.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // 播放器开始缓存的时候
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (this.controller.bufferingIndicator.getVisibility() == View.VISIBLE) {
                    this.controller.bufferingIndicator.setVisibility(View.GONE);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (this.controller.bufferingIndicator.getVisibility() == View.VISIBLE)
                    this.controller.bufferingIndicator.setVisibility(View.GONE);
            }
        }
        if (this.controller.onInfoListener != null)
            this.controller.onInfoListener.onInfo(mp, what, extra);
        // true is returned whatever the app listener returns.
        return true;
    }
}
