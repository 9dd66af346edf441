/*
 * Handles the minute wheel of the recording duration. When the hour wheel is at 0, position 0 is
 * moved to 1. It then reads the hour wheel, converts both positions through the helper and sends
 * their sum as mode extra 3.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsMinuteWheelSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsMinuteWheelSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (position == 0 && params.mWheelFirst.getCurrentItemPosition() == 0) {
            // After the nudge, position is set to 1 so the minute value sent matches the wheel.
            params.mWheelSecond.setSelectedItemPosition(1);
            position = 1;
        }
        int hour = params.mWheelFirst.getCurrentItemPosition();
        int hourValue = params.helper.parseHourIndexToSecond(hour);
        // Uses the possibly adjusted position rather than re-reading the minute wheel.
        int minuteValue = params.helper.parseMinIndexToSecond(position);
        params.activity.setModeExtra(3, params.currentMode, hourValue + minuteValue);
    }
}
