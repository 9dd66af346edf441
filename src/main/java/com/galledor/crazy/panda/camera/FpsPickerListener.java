/*
 * When the FPS wheel picker settles on an item, passes that item's string to the host activity's
 * setCurrentFPS through the video params fragment; the wheel's items must be strings.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class FpsPickerListener implements WheelPicker.OnItemSelectedListener {
    final FragmentCameraVideoParams fragment;

    FpsPickerListener(FragmentCameraVideoParams fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object object, int position) {
        String data = (String) object;
        fragment.activity.setCurrentFPS(data);
    }
}
