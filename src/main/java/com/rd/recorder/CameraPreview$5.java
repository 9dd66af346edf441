/*
 * Runnable that only sets the preview's pendingSnapshot flag to true when run.
 */
package com.rd.recorder;

class CameraPreview$5
  implements Runnable
{
  final CameraPreview preview;

  CameraPreview$5(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
    this.preview.pendingSnapshot = true;
  }
}
