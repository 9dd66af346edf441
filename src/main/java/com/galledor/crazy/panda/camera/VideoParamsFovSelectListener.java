/*
 * Sets the activity's current FOV from the selected wheel item. The helper first turns the display
 * string into the device FOV value.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsFovSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsFovSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Wheel items must be Strings for this cast to succeed.
        String param = (String) data;
        params.activity.setCurrentFov(params.helper.parseIpcFovFromDisplayFov(param));
    }
}
