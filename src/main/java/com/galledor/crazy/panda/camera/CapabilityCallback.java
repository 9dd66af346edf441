/*
 * Turns a CameraSettings reply into the picture-setting rows of CameraSettingActivity. On success
 * it fills four choice arrays (white balance, ISO, exposure compensation and style), then writes
 * the current value of each into its label. White-balance and style choices come from the parser
 * alone. ISO and exposure choices are built from the capacity arrays carried in the reply.
 */
package com.galledor.crazy.panda.camera;

import java.util.List;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.CameraSettings;

class CapabilityCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    CapabilityCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        // The result is stored before success is checked, so cameraSettings can become null after a
        // failure.
        activity.cameraSettings = (CameraSettings) result;
        if (success && (activity.cameraSettings != null)) {
            List<String> whiteBalance = activity.parser.getSupportedAwb();
            // The activity stores its choices as CharSequence arrays, so each list is copied into
            // an array sized to it.
            activity.whiteBalanceItems = whiteBalance.toArray(new CharSequence[whiteBalance.size()]);

            List<String> supportIso = activity.parser.parseIntArrayToStringArray(activity.cameraSettings.getIso_capacity());
            activity.isoItems = supportIso.toArray(new CharSequence[supportIso.size()]);

            List<String> aeArray = activity.parser.parseFloatArrayToStringArray(activity.cameraSettings.getEx_compensation_capacity());
            activity.aeItems = aeArray.toArray(new CharSequence[aeArray.size()]);

            List<String> styleArray = activity.parser.getSupportedColorStyle();
            activity.styleItems = styleArray.toArray(new CharSequence[styleArray.size()]);

            activity.mTvWhite.setText(activity.parser.parseAwb(activity.cameraSettings.getAwb()));
            activity.mTvISO.setText(String.valueOf(activity.cameraSettings.getIso()));
            activity.mStyle.setText(activity.parser.parseBeanToStyleDisplay(activity.cameraSettings));
            // Exposure compensation is formatted to one decimal, so 0.5 shows as "0.5" and 1 as
            // "1.0". String.format uses the default locale, so the decimal mark can differ.
            activity.mTvAe.setText(String.format("%.1f", activity.cameraSettings.getEx_compensation()));
        }
    }
}
