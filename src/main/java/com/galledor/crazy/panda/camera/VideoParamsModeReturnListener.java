/*
 * Restores the duration wheels from a video settings reply, by mode. Loop video sets the split
 * wheel. Timelapse sets the hour, minute and interval wheels. Any other mode leaves all wheels as
 * they are.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.VideoSettings;

class VideoParamsModeReturnListener implements IPCCommand.ResultCallback {

    final FragmentCameraVideoParams params;

    VideoParamsModeReturnListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        VideoSettings videoSettings = (VideoSettings) param;
        if (!success || videoSettings == null) {
            return;
        }
        // A null currentMode would throw NullPointerException, because a switch on a String calls
        // hashCode.
        switch (params.currentMode) {
            case "loop_video":
                // Integer division turns seconds into whole minutes: 300 gives 5, and 90 gives 1.
                int splitTime = videoSettings.getSplit_duration() / 60;
                params.mWheelThird.setSelectedItemPosition(params.helper.parseSplitValueToDisplayIndex(splitTime));
                break;
            case "timelapse_video":
                int minute = params.helper.parseSecondToMin(videoSettings.getRecord_duration());
                int hour = params.helper.parseSecondToHour(videoSettings.getRecord_duration());
                params.mWheelFirst.setSelectedItemPosition(hour);
                params.mWheelSecond.setSelectedItemPosition(minute);
                // indexOf returns -1 when the display interval string is not among the wheel's
                // items.
                params.mWheelThird.setSelectedItemPosition(params.mWheelThird.getData().
                        indexOf(params.helper.parseIntervalToDisplay(videoSettings.getRecord_interval())));
                break;
        }
    }
}
