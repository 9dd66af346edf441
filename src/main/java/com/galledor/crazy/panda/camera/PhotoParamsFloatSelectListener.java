/*
 * Parses the selected wheel item as a float and sends it as image quality setting 3 for the
 * current mode, with zeros in the three trailing slots.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class PhotoParamsFloatSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraPhotoParams params;

    PhotoParamsFloatSelectListener(FragmentCameraPhotoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Float.parseFloat throws NumberFormatException for non-numeric text; "1.5" parses.
        float param = Float.parseFloat((String) data);
        params.activity.setImageQuality(3, params.currentMode, param, 0, 0, 0);
    }
}
