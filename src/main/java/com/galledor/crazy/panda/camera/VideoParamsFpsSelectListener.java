/*
 * Sends the selected FPS wheel item to the activity as the current FPS. The display string is
 * passed unchanged, with no conversion step.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsFpsSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsFpsSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        String param = (String) data;
        params.activity.setCurrentFPS(param);
    }
}
