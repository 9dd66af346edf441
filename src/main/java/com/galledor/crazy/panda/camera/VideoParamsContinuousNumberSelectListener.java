/*
 * Sends the chosen continuous shot count. The wheel position indexes valueList, and the number
 * found there goes to the activity for the current mode.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsContinuousNumberSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsContinuousNumberSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Ignored until the continuous config reply has filled valueList.
        if (params.valueList != null) {
            // Position must be a valid index into valueList, so the wheel's items must line up
            // with that list.
            int number = params.valueList.get(position);
            params.activity.setContinuousNumber(params.currentMode, number);
        }
    }
}
