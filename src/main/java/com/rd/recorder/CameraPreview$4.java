/*
 * Frame callback for the preview that converts each non-null bitmap through CameraPreview and
 * passes the result on with the previewer's width and height. When notifyPending is set, it
 * broadcasts code 1 with the previewer height after a good frame, or -1 after a null frame, then
 * clears the flag. Every call resets cooldown to 80.
 */
package com.rd.recorder;

import android.graphics.Bitmap;

class CameraPreview$4
  implements Previewer.Callback
{
  final CameraPreview preview;

  CameraPreview$4(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void onFrame(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      if (bitmap != null)
      {
        Bitmap converted = CameraPreview.access$6700(this.preview, bitmap);
        // Recycle the input only when conversion returned a different bitmap; recycling the same
        // object would hand a dead bitmap to the next call.
        if (bitmap != converted)
          bitmap.recycle();
        CameraPreview.access$6800(this.preview, converted, this.preview.previewer.getWidth(), this.preview.previewer.getHeight());
      }
      if (this.preview.status.notifyPending)
      {
        this.preview.getContext().sendBroadcast(RecorderMessageReceiver.createMessage(1, this.preview.previewer.getHeight()));
        this.preview.status.notifyPending = false;
      }
    }
    else if (this.preview.status.notifyPending)
    {
      this.preview.getContext().sendBroadcast(RecorderMessageReceiver.createMessage(-1, null));
      this.preview.status.notifyPending = false;
    }
    this.preview.status.cooldown = 80;
  }
}
