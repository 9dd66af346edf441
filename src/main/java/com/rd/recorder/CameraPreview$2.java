/*
 * Handler bound to the Looper given at construction; its handleMessage body is empty, so any
 * message delivered to it is dropped.
 */
package com.rd.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraPreview$2 extends Handler
{
  final CameraPreview preview;

  CameraPreview$2(CameraPreview preview, Looper looper)
  {
    super(looper);
    this.preview = preview;
  }

  @Override
  public void handleMessage(Message msg)
  {
  }
}
