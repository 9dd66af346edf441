/*
 * Parses the selected wheel item as an int and sends it as image quality setting 2 for the current
 * mode, with zeros in the three trailing slots.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class PhotoParamsIntegerSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraPhotoParams params;

    PhotoParamsIntegerSelectListener(FragmentCameraPhotoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Integer.parseInt accepts "5" but throws NumberFormatException on "2.5".
        int param = Integer.parseInt((String) data);
        params.activity.setImageQuality(2, params.currentMode, param, 0, 0, 0);
    }
}
