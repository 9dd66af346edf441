/*
 * Shows recording settings from a VideoSettings reply in CameraSettingActivity. The audio switch
 * is set in every mode, and the extra value labels then depend on currentMode. Loop video shows
 * the split length in minutes. Timelapse video shows the record length in minutes and hours, plus
 * the interval, and caches the minute and hour choice lists.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import java.util.List;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.VideoSettings;

class RecordDurationCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    RecordDurationCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        VideoSettings bean = (VideoSettings) result;
        if (success && (bean != null)) {
            // Written as "on".equals, so a null voice value just leaves the switch unchecked.
            activity.mSwitchAudio.setChecked("on".equals(bean.getVoice()));
            // Modes other than the two named here only update the audio switch.
            if (activity.currentMode.equals("loop_video")) {
                int min = activity.parser.parseSecondToMin(bean.getSplit_duration());
                activity.mTvExtra1Value.setText(String.valueOf(min) + activity.getString(R.string.minute));
            } else if (activity.currentMode.equals("timelapse_video")) {
                int min = activity.parser.parseSecondToMin(bean.getRecord_duration());
                // Minutes and hours are both derived from the same record_duration through
                // separate parser calls, and each is written to its own label.
                int hour = activity.parser.parseSecondToHour(bean.getRecord_duration());
                activity.mTvExtra1Value.setText(String.valueOf(min) + activity.getString(R.string.minute));
                activity.mTvExtra1Value2.setText(String.valueOf(hour) + activity.getString(R.string.hour));

                activity.mTvExtra2Value.setText(activity.parser.parseIntervalToDisplay(bean.getRecord_interval()));
                List<String> delayArray = activity.parser.getSupportedDelayMinute();
                activity.minuteItems = delayArray.toArray(new CharSequence[delayArray.size()]);

                List<String> delayArray2 = activity.parser.getSupportedDelayHours();
                activity.hourItems = delayArray2.toArray(new CharSequence[delayArray2.size()]);
            }
        }
    }
}
