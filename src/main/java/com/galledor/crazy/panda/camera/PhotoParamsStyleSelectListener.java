/*
 * Maps the selected style position to a list of indices through the converter. The first four are
 * sent together as image quality setting 4 for the current mode.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

class PhotoParamsStyleSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraPhotoParams params;

    PhotoParamsStyleSelectListener(FragmentCameraPhotoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The position, not the item text, drives the lookup. The list needs at least four
        // entries, or get throws IndexOutOfBoundsException.
        List<Integer> paramIndex = params.paramsConverter.parseStyleIndex(position);
        params.activity.setImageQuality(4, params.currentMode,
                paramIndex.get(0), paramIndex.get(1), paramIndex.get(2), paramIndex.get(3));
    }
}
