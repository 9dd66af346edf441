/*
 * Runnable that calls reconnect(0, 0) on the controller; the handler posts it for delayed retries.
 */
package com.rd.live.ijk;

// 重新连接
class PlaybackController$8 implements Runnable
{
  private final PlaybackController controller;

  PlaybackController$8(PlaybackController controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    this.controller.reconnect(0, 0);
  }
}
