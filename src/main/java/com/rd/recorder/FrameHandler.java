/*
 * Advances FaceRenderer's player by one frame duration on message 6000, then schedules
 * TickRunnable after that many milliseconds, truncated to int.
 */
package com.rd.recorder;

import android.os.Handler;
import android.os.Message;

class FrameHandler extends Handler
{

final FaceRenderer renderer;

FrameHandler(FaceRenderer renderer)
{
super();
this.renderer = renderer;
}

public void handleMessage(Message msg)
{
if (msg.what == 6000)
{
int delay = (int)renderer.flashPlayer.getDuration();
renderer.flashPlayer.advance(renderer.flashPlayer.getDuration());
renderer.handler.postDelayed(renderer.tickRunnable, delay);
}
}
}
