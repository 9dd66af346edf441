/*
 * Autofocus callback bound to one camera view; its callback body takes no action on the focus
 * result.
 */
package com.rd.recorder;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback
{
final BaseCameraView view;

AutoFocusListener(BaseCameraView view)
{
super();
this.view = view;
}

public void onAutoFocus(boolean success, Camera camera)
{

}
}
