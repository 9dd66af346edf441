/*
 * Runnable that, when run, restarts the held camera view's preview.
 */
package com.rd.recorder;

class CameraRunnable implements Runnable
{
final BaseCameraView view;

CameraRunnable(BaseCameraView view)
{
this.view = view;
}

public void run()
{
view.restartPreview();

}
}
