package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

/**
 * Listener for the time setting's hour wheel; the selected position is
 * stored in hourIndex.
 */
class TimeHourSelectListener implements WheelPicker.OnItemSelectedListener {

    final CameraSettingTimeActivity activity;

    TimeHourSelectListener(CameraSettingTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // 00:00 is not allowed, move the minute wheel to 1
        if (position == 0 && activity.mWheelMinute.getCurrentItemPosition() == 0) {
            activity.mWheelMinute.setSelectedItemPosition(1);
            activity.minuteIndex = 1;
        }
        activity.hourIndex = position;
    }
}
