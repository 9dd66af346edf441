/*
 * Sends the AWB choice from a wheel picker to the camera. The displayed string is converted to its
 * device value, then passed through the activity's image quality setter for the current mode.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class PhotoParamsAwbSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraPhotoParams params;

    PhotoParamsAwbSelectListener(FragmentCameraPhotoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The wheel items must be Strings, or this cast throws ClassCastException.
        String param = (String) data;
        String ipcParam = params.paramsConverter.parseDisplayAwb(param);
        params.activity.setImageQuality(1, params.currentMode, ipcParam, 0, 0, 0);
    }
}
