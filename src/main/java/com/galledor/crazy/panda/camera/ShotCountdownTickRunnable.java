/*
 * Runs one countdown tick. It counts elapsed shots up and remaining shots down and shows the
 * elapsed count. It then reschedules photoTickTask until no shots remain, and then stops the shot.
 */
package com.galledor.crazy.panda.camera;

class ShotCountdownTickRunnable implements Runnable {

    final FragmentCameraShot shot;

    ShotCountdownTickRunnable(FragmentCameraShot shot) {
        this.shot = shot;
    }

    @Override
    public void run() {
        shot.recordDuration++;
        shot.shotCount--;
        // "%02d" pads to two digits: 7 shows as "07", while 123 stays "123".
        shot.mTvValue.setText(String.format("%02d", shot.recordDuration));
        // Example: with shotCount 3, the first two ticks repost and the third tick stops the shot.
        if (shot.shotCount > 0) {
            shot.handler.postDelayed(shot.photoTickTask, shot.blinkInterval);
        } else {
            shot.stopShot();
        }
    }
}
