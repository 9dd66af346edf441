/*
 * Shows up to four labelled wheel pickers for the camera's capture settings and rebuilds them
 * whenever the shooting mode changes. initViewByMode picks a branch from the mode string, sets
 * which rows are visible and what they are titled, fills each wheel from helper, preselects the
 * value held in the activity's current mode bean, and attaches one selection listener per wheel.
 * Some modes also send photoRequest or videoRequest, whose replies go to the listeners created in
 * initViews. onParamsChanged later refreshes only the frame-rate and field-of-view wheels, and
 * onDestroyView cancels both requests.
 */
package com.galledor.crazy.panda.camera;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.event.ParamsChangedEvent;
import com.galledor.crazy.panda.ipc.request.GetFileInfoRequest;
import com.galledor.crazy.panda.ipc.request.GetSettingRequest;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

public class FragmentCameraVideoParams extends BaseCameraFragment {

    /**
     * Sent for loop_video and timelapse_video with currentMode as its parameter; its reply goes to
     * the VideoParamsModeReturnListener built in initViews.
     */
    private GetFileInfoRequest videoRequest;
    /**
     * Sent only for continuous_photo; its reply goes to the VideoParamsContinuousReturnListener
     * built in initViews.
     */
    private GetSettingRequest photoRequest;
    List<Integer> valueList;

    @Override
    protected void initViews() {
        // Both requests are created here and stay null until this runs, yet initViewByMode sends
        // them and onDestroyView cancels them, so this must run before either.
        photoRequest = new GetSettingRequest(new VideoParamsContinuousReturnListener(this));
        videoRequest = new GetFileInfoRequest(new VideoParamsModeReturnListener(this));
    }



    @Override
    protected int getLayoutId() {
        // The inflated layout must contain every id bound below, because the binding class looks
        // each one up as a required view.
        return R.layout.fragment_camera_picmode;
    }

    /**
     * Visible only in timelapse_video, where it stands in for the empty titles of the first two
     * rows; every other listed mode hides it.
     */
    @BindView(R.id.ll_magic_shit_view)
    LinearLayout mLlDelayText;

    /**
     * Four rows, each a title over a wheel. Rows three and four are shown or hidden per mode,
     * while the first two are never hidden and only have their weight changed.
     */
    @BindView(R.id.rl_first)
    RelativeLayout mRlFirst;
    @BindView(R.id.rl_second)
    RelativeLayout mRlSecond;
    @BindView(R.id.rl_third)
    RelativeLayout mRlThird;
    @BindView(R.id.rl_fourth)
    RelativeLayout mRlFourth;

    @BindView(R.id.tv_first)
    TextView mTvFirst;
    @BindView(R.id.tv_second)
    TextView mTvSecond;
    @BindView(R.id.tv_third)
    TextView mTvThird;
    @BindView(R.id.tv_fourth)
    TextView mTvFourth;

    /**
     * Selection works by index into getData(), so each preselect finds the bean's current value
     * with indexOf on the list the wheel was just given.
     */
    @BindView(R.id.picker_First)
    WheelPicker mWheelFirst;
    @BindView(R.id.picker_second)
    WheelPicker mWheelSecond;
    @BindView(R.id.picker_third)
    WheelPicker mWheelThird;
    @BindView(R.id.picker_fourth)
    WheelPicker mWheelFourth;

    /**
     * Does nothing when mode is empty or helper is null. Any mode string not listed below
     * leaves the views in their previous state.
     */
    @Override
    public void initViewByMode(String mode) {

        // helper is dereferenced in every branch below, so bailing out here avoids a
        // NullPointerException.
        if (TextUtils.isEmpty(mode) || helper == null) {
            return;
        }

        // One LayoutParams instance is given to both mRlFirst and mRlSecond, so the two rows share
        // a single weight. Resetting it to 1 here undoes the 0.5 left by an earlier
        // timelapse_video pass, which would otherwise carry into the next mode.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlFirst.getLayoutParams();
        layoutParams.weight = 1;
        mRlFirst.setLayoutParams(layoutParams);
        mRlSecond.setLayoutParams(layoutParams);

        // mode chooses the branch, while every helper lookup below is passed the inherited
        // currentMode and the activity's current mode bean.
        switch (mode) {
            // Two rows, resolution and field of view. Resolution is matched by the bean's raw
            // value, while FOV goes through parseIPCFov so it can be found among the displayed
            // entries.
            case "normal_photo":
                mRlThird.setVisibility(View.GONE);
                mRlFourth.setVisibility(View.GONE);
                mTvFirst.setText(R.string.resolution);
                mLlDelayText.setVisibility(View.GONE);
                mTvSecond.setText(R.string.fov);

                mWheelFirst.setData(helper.getSupportedResolution(currentMode));
                mWheelSecond.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                mWheelFirst.setSelectedItemPosition(mWheelFirst.getData().indexOf(activity.getCurrentModeBean().getResolution()));
                mWheelSecond.setSelectedItemPosition(mWheelSecond.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov())));

                // Listeners are replaced on every call, so a wheel reused across modes reports
                // only to the handler of the current mode.
                mWheelFirst.setOnItemSelectedListener(new VideoParamsResolutionSecondSelectListener(this));
                mWheelSecond.setOnItemSelectedListener(new VideoParamsFovIpcSelectListener(this));
                break;
            // Three rows: resolution, continuous rate and FOV. The rate wheel gets no preselection
            // here; photoRequest is sent before the wheels are filled.
            case "continuous_photo":
                mRlThird.setVisibility(View.VISIBLE);
                mRlFourth.setVisibility(View.GONE);
                mTvFirst.setText(R.string.resolution);
                mTvSecond.setText(R.string.continuous_rate);
                mLlDelayText.setVisibility(View.GONE);
                mTvThird.setText(R.string.fov);

                photoRequest.setParams(currentMode);
                photoRequest.request();

                mWheelFirst.setData(helper.getSupportedResolution(currentMode));
                mWheelSecond.setData(helper.getSupportedContinuousRate());
                mWheelThird.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));

                mWheelFirst.setSelectedItemPosition(mWheelFirst.getData().indexOf(activity.getCurrentModeBean().getResolution()));
                mWheelThird.setSelectedItemPosition(mWheelThird.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov())));

                mWheelSecond.setOnItemSelectedListener(new VideoParamsContinuousNumberSelectListener(this));

                mWheelFirst.setOnItemSelectedListener(new VideoParamsResolutionThirdSelectListener(this));
                mWheelThird.setOnItemSelectedListener(new VideoParamsFovWheelSelectListener(this));
                break;
            // Three rows: resolution, frame rate and FOV. Resolution is matched through
            // parseDisplayResolution of the whole bean, and fps is matched as its decimal string,
            // e.g. fps 30 is looked up as "30".
            case "normal_video":
                mRlThird.setVisibility(View.VISIBLE);
                mRlFourth.setVisibility(View.GONE);
                mTvFirst.setText(R.string.resolution);
                mTvSecond.setText(R.string.frame_rate);
                mTvThird.setText(R.string.fov);
                mLlDelayText.setVisibility(View.GONE);
                mWheelFirst.setData(helper.getSupportedResolution(currentMode));
                mWheelSecond.setData(helper.getSupportedFps(currentMode, activity.getCurrentModeBean()));
                mWheelThird.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                mWheelFirst.setSelectedItemPosition(mWheelFirst.getData().indexOf(helper.parseDisplayResolution(activity.getCurrentModeBean())));
                mWheelSecond.setSelectedItemPosition(mWheelSecond.getData().indexOf(String.valueOf(activity.getCurrentModeBean().getFps())));
                mWheelThird.setSelectedItemPosition(mWheelThird.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov())));
                mWheelFirst.setOnItemSelectedListener(new ResolutionPickerListener(this));
                mWheelSecond.setOnItemSelectedListener(new FpsPickerListener(this));
                mWheelThird.setOnItemSelectedListener(new VideoParamsFovSelectListener(this));
                break;
            // All four rows: resolution, frame rate, clip duration and FOV. The clip-duration
            // wheel gets no preselection here; videoRequest is sent after the wheels are filled.
            case "loop_video":
                mRlThird.setVisibility(View.VISIBLE);
                mRlFourth.setVisibility(View.VISIBLE);
                mLlDelayText.setVisibility(View.GONE);
                mTvFirst.setText(R.string.resolution);
                mTvSecond.setText(R.string.frame_rate);
                mTvThird.setText(R.string.clips_duration);
                mTvFourth.setText(R.string.fov);

                mWheelFirst.setData(helper.getSupportedResolution(currentMode));
                mWheelSecond.setData(helper.getSupportedFps(currentMode, activity.getCurrentModeBean()));
                mWheelThird.setData(helper.getSupportedLoopClipsDuration());
                mWheelFourth.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                videoRequest.setParams(currentMode);
                videoRequest.request();

                mWheelFirst.setSelectedItemPosition(mWheelFirst.getData().indexOf(helper.parseDisplayResolution(activity.getCurrentModeBean())));
                mWheelSecond.setSelectedItemPosition(mWheelSecond.getData().indexOf(String.valueOf(activity.getCurrentModeBean().getFps())));
                mWheelFourth.setSelectedItemPosition(mWheelFourth.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov())));


                mWheelFirst.setOnItemSelectedListener(new VideoParamsResolutionSelectListener(this));
                mWheelSecond.setOnItemSelectedListener(new VideoParamsFpsSelectListener(this));
                mWheelThird.setOnItemSelectedListener(new VideoParamsSplitSelectListener(this));
                mWheelFourth.setOnItemSelectedListener(new VideoParamsFovDisplaySelectListener(this));

                break;
            // Four rows holding hours, minutes, photo interval and resolution, with the first two
            // titled by the delay text block instead of their own labels.
            case "timelapse_video":
                mRlThird.setVisibility(View.VISIBLE);
                mRlFourth.setVisibility(View.VISIBLE);

                // This is the same shared LayoutParams object, so both first rows drop to weight
                // 0.5; the reset at the top of the next call restores them.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRlFirst.getLayoutParams();
                lp.weight = 0.5f;
                mRlFirst.setLayoutParams(lp);
                mRlSecond.setLayoutParams(lp);

                mLlDelayText.setVisibility(View.VISIBLE);

                // The hour and minute rows get empty titles because mLlDelayText is shown above
                // them instead.
                mTvFirst.setText("");
                mTvSecond.setText("");
                mTvThird.setText(R.string.photo_interval);
                mTvFourth.setText(R.string.resolution);

                mWheelFirst.setData(helper.getSupportedDelayHours());
                mWheelSecond.setData(helper.getSupportedDelayMinute());
                mWheelThird.setData(helper.getSupportedDelayInterval());
                mWheelFourth.setData(helper.getSupportedResolution(currentMode));
                videoRequest.setParams(currentMode);
                videoRequest.request();
                // Only the resolution wheel is preselected; the hour, minute and interval wheels
                // get no selection call here.
                mWheelFourth.setSelectedItemPosition(mWheelFourth.getData().indexOf(helper.parseDisplayResolution(activity.getCurrentModeBean())));

                mWheelFirst.setOnItemSelectedListener(new VideoParamsHourWheelSelectListener(this));
                mWheelSecond.setOnItemSelectedListener(new VideoParamsMinuteWheelSelectListener(this));
                mWheelThird.setOnItemSelectedListener(new VideoParamsDelayIntervalSelectListener(this));
                mWheelFourth.setOnItemSelectedListener(new VideoParamsResolutionFirstSelectListener(this));

                break;
            // An unlisted mode still gets the weight reset above, but nothing else changes.
            default:
                break;

        }
    }

    /**
     * Code 0 rebuilds the fps and FOV wheels of normal_video and loop_video and the FOV wheel of
     * both photo modes. Code 1 rebuilds only the FOV wheel of the two video modes. timelapse_video
     * and any other code change nothing. Each list is rebuilt from the current mode bean and then
     * reselects the bean's value.
     */
    @Override
    public void onParamsChanged(ParamsChangedEvent event) {
        if (event.code == 0) {
            switch (currentMode) {
                case "normal_video":
                    mWheelSecond.setData(helper.getSupportedFps(currentMode, activity.getCurrentModeBean()));
                    // indexOf gives -1 when the bean's fps is not in the rebuilt list, e.g. fps 60
                    // against ["24","30"]; the clamp then selects position 0, which is "24".
                    int fpsIndexNormalVideo = -1;
                    fpsIndexNormalVideo = mWheelSecond.getData().indexOf(String.valueOf(activity.getCurrentModeBean().getFps()));
                    if (fpsIndexNormalVideo < 0) {
                        fpsIndexNormalVideo = 0;
                    }
                    mWheelSecond.setSelectedItemPosition(fpsIndexNormalVideo);

                    // The selected entry is cast to String and parsed as an int, so a non-numeric
                    // entry throws NumberFormatException here.
                    if (mWheelSecond.getData() != null) {
                        Integer.parseInt((String) mWheelSecond.getData().get(mWheelSecond.getCurrentItemPosition()));
                    }

                    // The FOV wheel uses the same lookup and clamp; in normal_video it is the
                    // third wheel.
                    mWheelThird.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                    int fovIndex = mWheelThird.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex < 0) {
                        fovIndex = 0;
                    }
                    mWheelThird.setSelectedItemPosition(fovIndex);
                    break;

                case "loop_video":
                    mWheelSecond.setData(helper.getSupportedFps(currentMode, activity.getCurrentModeBean()));
                    int index = -1;
                    index = mWheelSecond.getData().indexOf(String.valueOf(activity.getCurrentModeBean().getFps()));
                    if (index < 0) {
                        index = 0;
                    }
                    mWheelSecond.setSelectedItemPosition(index);

                    if (mWheelSecond.getData() != null) {
                        Integer.parseInt((String) mWheelSecond.getData().get(mWheelSecond.getCurrentItemPosition()));
                    }

                    // In loop_video FOV sits on the fourth wheel. The third wheel holds clip
                    // duration, which this refresh leaves as it is.
                    mWheelFourth.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                    int fovIndex2 = mWheelFourth.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex2 < 0) {
                        fovIndex2 = 0;
                    }
                    mWheelFourth.setSelectedItemPosition(fovIndex2);
                    break;

                // In normal_photo FOV is the second wheel, and the resolution wheel is not
                // rebuilt.
                case "normal_photo":
                    mWheelSecond.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                    int fovIndex3 = mWheelSecond.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex3 < 0) {
                        fovIndex3 = 0;
                    }
                    mWheelSecond.setSelectedItemPosition(fovIndex3);
                    break;
                // In continuous_photo FOV is the third wheel, after the continuous-rate wheel.
                case "continuous_photo":
                    mWheelThird.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                    int fovIndex4 = mWheelThird.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex4 < 0) {
                        fovIndex4 = 0;
                    }
                    mWheelThird.setSelectedItemPosition(fovIndex4);
                    break;
                // Timelapse wheels are not rebuilt for either event code.
                case "timelapse_video":
                    break;
                default:
                    break;
            }
        } else if (event.code == 1) {
            // Code 1 rebuilds only the FOV wheel, and only for the two video modes; the photo and
            // timelapse modes ignore it.
            switch (currentMode) {
                case "normal_video":
                    mWheelThird.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));
                    int fovIndex = -1;
                    fovIndex = mWheelThird.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex < 0) {
                        fovIndex = 0;
                    }
                    mWheelThird.setSelectedItemPosition(fovIndex);
                    break;
                case "loop_video":
                    mWheelFourth.setData(helper.getSupportedFov(currentMode, activity.getCurrentModeBean()));

                    int fovIndex2 = -1;
                    fovIndex2 = mWheelFourth.getData().indexOf(helper.parseIPCFov(activity.getCurrentModeBean().getFov()));
                    if (fovIndex2 < 0) {
                        fovIndex2 = 0;
                    }
                    mWheelFourth.setSelectedItemPosition(fovIndex2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both requests made in initViews once the view is torn down; both fields must be
        // non-null by then.
        photoRequest.cancel();
        videoRequest.cancel();
    }
}
