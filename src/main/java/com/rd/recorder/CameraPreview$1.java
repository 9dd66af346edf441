/*
 * Runnable that, each time it runs, calls CameraPreview.access$2800 with the preview passed to its
 * constructor.
 */
package com.rd.recorder;

class CameraPreview$1
  implements Runnable
{
  final CameraPreview preview;

  CameraPreview$1(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
    CameraPreview.access$2800(this.preview);
  }
}
