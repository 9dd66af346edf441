/*
 * Logs each completed seek and forwards it to the controller's seek-complete listener if one is
 * set; otherwise the event is only logged.
 */
package com.rd.live.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class PlaybackController$2 implements IMediaPlayer.OnSeekCompleteListener
  {
    private final PlaybackController controller;

    PlaybackController$2(PlaybackController controller)
    {
      this.controller = controller;
    }

    public void onSeekComplete(IMediaPlayer mp)
    {
      DebugLog.d(PlaybackController.TAG, "onSeekComplete");
      if (this.controller.onSeekCompleteListener != null)
        this.controller.onSeekCompleteListener.onSeekComplete(mp);
    }
  }
