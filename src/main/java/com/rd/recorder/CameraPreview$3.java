/*
 * Runnable that, when run, sends message code 3 to the preview's handler.
 */
package com.rd.recorder;

class CameraPreview$3
  implements Runnable
{
  final CameraPreview preview;

  CameraPreview$3(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
    // Removing other queued posts of this same runnable first means a run already waiting on the
    // handler does not send the message again.
    this.preview.handler.removeCallbacks(this);
    this.preview.handler.obtainMessage(3).sendToTarget();
  }
}
