/*
 * On prepare, sets currentState to 2 and targetState to 3, applies any pending seek and clears
 * savedState. It then either starts playback, when the reported video size has a zero side, or
 * sends the dimensions to videoSizeListener. The app's prepared listener is told last.
 */
package com.rd.live.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackController$4 implements IMediaPlayer.OnPreparedListener {
    private final PlaybackController controller;

    PlaybackController$4(PlaybackController controller) {
        this.controller = controller;
    }

    public void onPrepared(IMediaPlayer mp) {
        this.controller.currentState = 2;
        this.controller.targetState = 3;
        long seekPosition = this.controller.seekWhenPrepared;
        // The pending position is narrowed to int, and only a positive value triggers a seek.
        int k = (int) seekPosition;
        if (k > 0)
            this.controller.seekTo(k);
        this.controller.savedState = 0;

        int i = mp.getVideoWidth();
        int j = mp.getVideoHeight();
        if ((i == 0) || (j == 0)) {
            // targetState was set to 3 just above, so this check always passes.
            if (this.controller.targetState == 3)
                this.controller.start();
        } else if (this.controller.videoSizeListener != null) {
            this.controller.videoSizeListener.onSizeChanged(i, j);
        }
        if (this.controller.onPreparedListener != null)
            this.controller.onPreparedListener.onPrepared(this.controller.mediaPlayer);
    }
}
