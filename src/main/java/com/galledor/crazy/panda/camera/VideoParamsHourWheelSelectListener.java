/*
 * Handles the hour wheel of the recording duration. When hour and second wheel are both at
 * position 0, it moves the second wheel to 1. It then converts both positions through the helper
 * and sends their sum as mode extra 3.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsHourWheelSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsHourWheelSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // a zero total duration is not allowed, move the minute wheel to 1
        if (position == 0 && params.mWheelSecond.getCurrentItemPosition() == 0) {
            params.mWheelSecond.setSelectedItemPosition(1);
        }
        int second = params.mWheelSecond.getCurrentItemPosition();
        int minuteValue = params.helper.parseMinIndexToSecond(second);
        int hourValue = params.helper.parseHourIndexToSecond(position);
        // Both wheels are converted on every change, so the value sent reflects both wheels, not
        // just the one that moved.
        params.activity.setModeExtra(3, params.currentMode, minuteValue + hourValue);
    }
}
