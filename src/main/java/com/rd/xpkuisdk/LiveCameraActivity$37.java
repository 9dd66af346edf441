/*
 * Touch handler for a record button. Pressing down starts recording when allowed, and lifting
 * saves a screenshot in photo mode or otherwise stops recording.
 */
package com.rd.xpkuisdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rd.recorder.RecorderManager;
import com.rd.xpkuisdk.util.AppPaths;

class LiveCameraActivity$37 implements View.OnTouchListener {
    /**
     * Uptime in ms of the last press that started recording. Because it starts at 0, the very
     * first press clears the gap check.
     */
    private long lastTapTime;

    final LiveCameraActivity activity;

    LiveCameraActivity$37(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each branch returns false, so the event stays unconsumed and the view's own touch
        // handling still runs.
        switch (motionEvent.getAction()) {
            case 0:
                // A start needs photo mode off, 1000 ms since the last start and recordTime below
                // maxRecordTime. E.g. presses at 8000 and 8900 ms start recording only once.
                if (!this.activity.photoMode && SystemClock.uptimeMillis() - this.lastTapTime >= 1000 && this.activity.recordTime < this.activity.maxRecordTime) {
                    this.lastTapTime = SystemClock.uptimeMillis();
                    this.activity.startMode = 1;
                    this.activity.startRecording();
                    return false;
                }
                return false;
            case 1:
                // Outside photo mode, lifting always calls stopRecording(false), whether or not
                // the press started recording.
                if (this.activity.photoMode) {
                    RecorderManager.screenshot(true, AppPaths.createFilePath(AppPaths.getOutputDir(), "xpk", "jpg"), 480, 480, 50);
                    return false;
                }
                this.activity.stopRecording(false);
                return false;
            default:
                return false;
        }
    }
}
