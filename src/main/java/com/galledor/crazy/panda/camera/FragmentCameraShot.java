/*
 * Drives the shooting screen: it shows how much room remains on the SD card and runs the on-screen
 * counters while a photo burst or a video recording is in progress. initViewByMode starts an SD
 * status request, and its listener stores sdInfo and calls updateRemainingText, which chooses
 * between the photo count and the recording time according to currentMode. updateStatus turns a
 * RecordStatus into startShot or stopShot. The isShooting flag makes startShot act only once per
 * session, and the tick runnables post themselves on the shared handler. Timelapse mode also sends
 * a file-info request whose listener fills the total counter.
 */
package com.galledor.crazy.panda.camera;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.request.GetFileInfoRequest;
import com.galledor.crazy.panda.ipc.request.GetSdStateRequest;
import com.galledor.crazy.panda.ipc.service.bean.RecordStatus;
import com.galledor.crazy.panda.ipc.service.bean.SdCardStatus;
import com.galledor.crazy.panda.ipc.service.bean.VideoSettings;
import com.galledor.crazy.panda.util.MiscUtils;

public class FragmentCameraShot extends BaseCameraFragment {

    @BindView(R.id.tv_info_current)
    TextView mTvOutPutCurrent;
    @BindView(R.id.tv_info_output)
    TextView mTvOutPutTotal;

    @BindView(R.id.ll_desc)
    LinearLayout mLLDesc;
    @BindView(R.id.tv_remain_desc)
    TextView mTvRemainDesc;
    @BindView(R.id.tv_remain)
    TextView mTvRemain;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.tv_info)
    TextView mTvOutPut;
    @BindView(R.id.tv_total_value)
    TextView mTvTotalValue;
    @BindView(R.id.iv_shot_flash)
    ImageView mIvFlash;
    /**
     * The listener receives this fragment, and the request is reissued through refreshSdStatus.
     */
    GetSdStateRequest sdStatusPresenter;
    private GetFileInfoRequest timelapsePresenter;
    private AlphaAnimation flashAnimation;
    /**
     * Guards startShot so that repeated "recording" statuses do not restart the counters. Only
     * stopShot clears it.
     */
    private boolean isShooting = false;
    /**
     * 是否有SD卡
     */
    SdCardStatus sdInfo;
    /**
     * Shots per second for a burst; -1 leaves blinkInterval unchanged.
     */
    int shotCount;
    /**
     * Seconds already recorded when shooting started; stopShot resets it to 0.
     */
    int recordDuration;
    VideoSettings recordConfig;

    /**
     * blink interval
     */
    int blinkInterval = 250;
    private final int oneSecondMillis = 1000;
    Handler handler = new Handler();

    //Video incrementer
    Runnable videoTickTask = new ShotElapsedTickRunnable(this);

    //Photo countdown
    Runnable photoTickTask = new ShotCountdownTickRunnable(this);

    /**
     * Converts timelapse frames to seconds of playback by dividing by the record interval and then
     * by 30 frames per second, and returns 0 with no config or a zero interval. For example, 600
     * frames at interval 2 gives 600 / 2 / 30 = 10.
     */
    int framesToSeconds(int frames) {
        return recordConfig != null && !MiscUtils.isZero(recordConfig.getRecord_interval())
                ? ((int) ((float) frames
                / recordConfig.getRecord_interval() / 30f))
                : 0;
    }

    public void refreshSdStatus() {
        sdStatusPresenter.request();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_shot;
    }

    public boolean haveSDCard() {
        // A card is assumed present until status has arrived; after that, status 0 means a usable
        // card.
        return sdInfo == null || sdInfo.getStatus() == 0;
    }

    @Override
    protected void initViews() {
        sdStatusPresenter = new GetSdStateRequest(new ShotInfoReturnListener(this));
        timelapsePresenter = new GetFileInfoRequest(new ShotTotalReturnListener(this));
        // A 250 ms fade that reverses and repeats forever makes the recording indicator blink.
        flashAnimation = new AlphaAnimation(1.0f, 0.0f);
        flashAnimation.setDuration(250);
        flashAnimation.setFillAfter(true);
        flashAnimation.setRepeatMode(Animation.REVERSE);
        flashAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void initViewByMode(String mode) {
        sdStatusPresenter.request();// 真正请求开始的地方，初始化View信息
    }

    /**
     * Does nothing until a status reply has set sdInfo. A non-zero status switches the activity to
     * its no-SD view.
     */
    final void updateRemainingText() {
        if (sdInfo != null) {
            if (sdInfo.getStatus() != 0) {
                mTvRemainDesc.setVisibility(View.GONE);
                mTvRemain.setText(R.string.no_sd);
                activity.changeToNoSdView();
            } else {
                mTvRemainDesc.setVisibility(View.VISIBLE);
                activity.changeToSdView();
                if (!TextUtils.isEmpty(currentMode)) {
                    // Photo modes show the number of pictures left, and video modes show the
                    // remaining recording seconds as HH:MM:SS. Any other mode leaves the text as
                    // it was.
                    switch (currentMode) {
                        case "continuous_photo":
                        case "normal_photo":
                            mTvRemain.setText(String.valueOf(sdInfo
                                    .getSd().getSpare_photo())
                                    + getString(R.string.unit_picture));
                            break;
                        case "timelapse_video":
                        case "loop_video":
                        case "normal_video":
                            mTvRemain
                                    .setText(MiscUtils.parseSecondsToHHMMSS(sdInfo
                                            .getSd().getSpare_record()));
                            break;
                    }
                }
            }
        }
    }

    public void startShot(int duration) {
        // The mode is read again here because updateStatus can arrive before the mode has been set
        // locally.
        currentMode = activity.getCurrentMode();
        if (!isShooting && !TextUtils.isEmpty(currentMode)) {//Not already shooting and a mode is set
            isShooting = true;
            activity.changeToStartShotView();
            recordDuration = duration;
            mTvValue.setText("");
            mTvValue.clearAnimation();
            mTvValue.setVisibility(View.VISIBLE);
            switch (currentMode) {
                case "normal_photo":
                    break;
                case "continuous_photo":
                    mIvFlash.setVisibility(View.GONE);
                    shotCount = activity.getContinuousCount();
                    if (shotCount != -1) {
                        // For example, 4 shots per second gives a 1000 / 4 = 250 ms tick. The
                        // value stays in the field for later bursts.
                        blinkInterval = oneSecondMillis / shotCount;
                    }
                    handler.postDelayed(photoTickTask, blinkInterval);
                    break;
                case "normal_video":
                case "loop_video":
                    mTvTotalValue.setVisibility(View.GONE);
                    mLLDesc.setVisibility(View.GONE);
                    mIvFlash.setVisibility(View.VISIBLE);
                    mIvFlash.startAnimation(flashAnimation);
                    // The elapsed counter starts one second after the recording begins.
                    handler.postDelayed(videoTickTask, oneSecondMillis);
                    break;
                case "timelapse_video":
                    mLLDesc.setVisibility(View.VISIBLE);
                    mTvTotalValue.setVisibility(View.VISIBLE);
                    // Only timelapse asks for file info, to fill the total value that is shown
                    // next to the elapsed time.
                    timelapsePresenter.setParams(currentMode);
                    timelapsePresenter.request();
                    mIvFlash.setVisibility(View.VISIBLE);
                    mIvFlash.startAnimation(flashAnimation);
                    handler.postDelayed(videoTickTask, oneSecondMillis);
                    break;
            }
        }
    }

    public void stopShot() {
        if (!TextUtils.isEmpty(currentMode)) {
            isShooting = false;
            activity.changeToStopShotView();
            recordDuration = 0;
            shotCount = 0;
            // Only the video tick is removed here.
            handler.removeCallbacks(videoTickTask);
            mIvFlash.clearAnimation();
            mIvFlash.setVisibility(View.GONE);//Hide the 'RECORDING INDICATOR'
            switch (currentMode) {
                case "normal_photo":
                    break;
                case "continuous_photo":
                case "normal_video":
                case "loop_video":
                case "timelapse_video":
                    // The counter fades over 3 seconds instead of disappearing at once.
                    fadeOutView(mTvValue);
                    mTvTotalValue.setVisibility(View.GONE);
                    mLLDesc.setVisibility(View.GONE);
                    mIvFlash.setVisibility(View.GONE);
                    break;
            }
        }
    }

    //Initialize the shot timer if we're shooting
    public void updateStatus(RecordStatus status) {
        // Any status other than "recording" is treated as stopped.
        if ("recording".equals(status.getStatus())) {
            startShot(status.getDuration());
        } else {
            stopShot();
        }
    }

    //Sets a view's alpha to 0 in 3 seconds
    private void fadeOutView(View view) {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(3000);
        // The listener is given the view so that it can act on that same view when the fade ends.
        fadeOut.setAnimationListener(new ShotHideAnimationListener(this, view));
        view.startAnimation(fadeOut);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests are cancelled so that late replies do not touch views that have been torn
        // down.
        sdStatusPresenter.cancel();
        timelapsePresenter.cancel();
    }
}
