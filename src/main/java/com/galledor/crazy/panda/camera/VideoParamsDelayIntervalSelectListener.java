/*
 * Converts the selected delay interval position into an interval value through the helper. It
 * sends that value as mode extra 4 for the current mode.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsDelayIntervalSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsDelayIntervalSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The position, not the item text, drives the conversion.
        Float interval = params.helper.parseDelayIntervalIndexToInterval(position);
        params.activity.setModeExtra(4, params.currentMode, interval);
    }
}
