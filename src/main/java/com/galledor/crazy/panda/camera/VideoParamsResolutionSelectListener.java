/*
 * Forwards the selected resolution string from the wheel to the activity as the current
 * resolution, with no conversion step.
 */
package com.galledor.crazy.panda.camera;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

class VideoParamsResolutionSelectListener implements WheelPicker.OnItemSelectedListener {

    final FragmentCameraVideoParams params;

    VideoParamsResolutionSelectListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        String param = (String) data;
        params.activity.setCurrentResolution(param);
    }
}
