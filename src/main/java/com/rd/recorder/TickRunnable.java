/*
 * Posts the next animation tick as message 6000 to FaceRenderer's handler after clearing any
 * queued copy of itself.
 */
package com.rd.recorder;

class TickRunnable implements Runnable
{
final FaceRenderer renderer;

TickRunnable(FaceRenderer renderer)
{
this.renderer = renderer;
}

public void run()
{
renderer.handler.removeCallbacks(this);
renderer.handler.sendEmptyMessage(6000);
}
}
