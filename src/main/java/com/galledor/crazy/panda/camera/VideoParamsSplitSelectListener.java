/*
 * Converts the split wheel position into the device split value through the helper. It sends that
 * value as mode extra 1 for the current mode.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsSplitSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsSplitSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        int splitTime = params.helper.parseDisplayIndexToIpcSplitValue(position);
        params.activity.setModeExtra(1, params.currentMode, splitTime);
    }
}
