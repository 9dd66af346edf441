/*
 * Advances a once-per-second recording timer. Each tick increments recordDuration, shows it, asks
 * for SD card status and reposts videoTickTask after 1000 ms. An empty mode returns before
 * reposting, which ends the ticking.
 */
package com.galledor.crazy.panda.camera;

import android.text.TextUtils;
import android.view.View;

import com.galledor.crazy.panda.util.MiscUtils;

class ShotElapsedTickRunnable implements Runnable {

    final FragmentCameraShot shot;

    ShotElapsedTickRunnable(FragmentCameraShot shot) {
        this.shot = shot;
    }

    @Override
    public void run() {
        // TextUtils.isEmpty also covers null, so the switch below never receives a null mode.
        if (TextUtils.isEmpty(shot.currentMode)) {
            return;
        }
        shot.recordDuration++;
        shot.mTvValue.setVisibility(View.VISIBLE);
        // Any other mode still counts, requests status and reposts, but leaves the text unchanged.
        switch (shot.currentMode) {
            case "timelapse_video":
                shot.mTvValue.setText(MiscUtils.parseSecondsToHHMMSS(shot.recordDuration));
                // Only timelapse also shows the output length, which framesToSeconds derives from
                // the elapsed count.
                shot.mTvOutPutCurrent.setText(
                        MiscUtils.parseSecondsToMMSS(shot.framesToSeconds(shot.recordDuration)));
                break;
            case "normal_video":
            case "loop_video":
                shot.mTvValue.setText(MiscUtils.parseSecondsToHHMMSS(shot.recordDuration));
                break;
        }
        shot.sdStatusPresenter.request();
        shot.handler.postDelayed(shot.videoTickTask, 1000);
    }
}
