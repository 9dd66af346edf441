/*
 * Touch handler for a record button. A press starts recording when allowed, and a release either
 * saves a screenshot or stops recording, depending on photoMode.
 */
package com.rd.xpkuisdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rd.recorder.RecorderManager;
import com.rd.xpkuisdk.util.AppPaths;

class LiveCameraActivity$13 implements View.OnTouchListener {
    /**
     * Uptime in ms of the last press that started recording. It is 0 at first, so the first press
     * passes the gap check.
     */
    private long lastTapTime;

    final LiveCameraActivity activity;

    LiveCameraActivity$13(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every path returns false, leaving the event unconsumed for the view's own handling.
        switch (motionEvent.getAction()) {
            case 0:
                // E.g. after a start at 5000 ms, a press at 5600 ms is ignored, because 600 is
                // under the 1000 ms gap.
                if (!this.activity.photoMode && SystemClock.uptimeMillis() - this.lastTapTime >= 1000 && this.activity.recordTime < this.activity.maxRecordTime) {
                    this.lastTapTime = SystemClock.uptimeMillis();
                    this.activity.startMode = 1;
                    this.activity.startRecording();
                    return false;
                }
                return false;
            case 1:
                // Outside photo mode, a release always calls stopRecording(false), even if the
                // press did not start recording.
                if (this.activity.photoMode) {
                    RecorderManager.screenshot(true, AppPaths.createFilePath(AppPaths.getOutputDir(), "xpk", "jpg"), 360, 640, 50);
                    return false;
                }
                this.activity.stopRecording(false);
                return false;
            default:
                return false;
        }
    }
}
