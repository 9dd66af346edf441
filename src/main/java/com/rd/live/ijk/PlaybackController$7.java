/*
 * Handles message 103 by scheduling the next reconnect attempt or giving up; all other messages
 * are ignored.
 */
package com.rd.live.ijk;

import android.os.Handler;
import android.os.Message;

class PlaybackController$7
  extends Handler
{
  private final PlaybackController controller;

  PlaybackController$7(PlaybackController controller)
  {
    this.controller = controller;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 103:
      // Removing the runnable before posting it again leaves at most one copy queued from this
      // handler. Example: 300000 ms since the first attempt schedules a retry in 6 s, while 360001
      // ms reports completion instead.
      this.controller.handler.removeCallbacks(this.controller.reconnectRunnable);
      // 重连超过6分钟则结束播放，否则6秒后再试
      if (System.currentTimeMillis() - this.controller.reconnectStartTime > 360000L)
      {
        if (this.controller.onCompletionListener != null)
          this.controller.onCompletionListener.onCompletion(this.controller.mediaPlayer);
        break;
      }
      this.controller.handler.postDelayed(this.controller.reconnectRunnable, 6000L);
      break;
    default:
      break;
    }
  }
}
