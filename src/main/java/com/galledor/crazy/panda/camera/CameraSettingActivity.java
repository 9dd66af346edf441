/*
 * Shows and edits a connected camera's settings. Setup reads the video mode list, the photo list,
 * the current mode, its ID and the current parameter bean from the launching intent, and builds an
 * IpcParamConverter from the two lists. It then creates one request object per device command,
 * each with a callback bound to this activity, fills the rows in refreshParams and sends the
 * device queries in requestInfo. Row taps open single-choice dialogs whose listeners receive the
 * pick; the time-lapse length goes through CameraSettingTimeActivity and returns in
 * onActivityResult. currentMode, currentBean, the CharSequence pick-list arrays and resultChanged
 * are shared across these steps, and onDestroy cancels every request object.
 */
package com.galledor.crazy.panda.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.ipc.request.DeviceInfoRequest;
import com.galledor.crazy.panda.ipc.request.FormatSdCardRequest;
import com.galledor.crazy.panda.ipc.request.GetFileInfoRequest;
import com.galledor.crazy.panda.ipc.request.GetFormatRequest;
import com.galledor.crazy.panda.ipc.request.GetModeRequest;
import com.galledor.crazy.panda.ipc.request.GetSettingRequest;
import com.galledor.crazy.panda.ipc.request.ParamsPresenter;
import com.galledor.crazy.panda.ipc.request.GetSettingsCommand;
import com.galledor.crazy.panda.ipc.request.GetDeviceInfoCommand;
import com.galledor.crazy.panda.ipc.request.SetFieldTask;
import com.galledor.crazy.panda.ipc.request.GetStateCommand;
import com.galledor.crazy.panda.ipc.request.SetStringValueTask;
import com.galledor.crazy.panda.ipc.request.GetStorageCommand;
import com.galledor.crazy.panda.ipc.request.GetFileInfoCommand;
import com.galledor.crazy.panda.ipc.request.SetModeTask;
import com.galledor.crazy.panda.ipc.request.SetNumberTask;
import com.galledor.crazy.panda.ipc.request.SetParameterRequest;
import com.galledor.crazy.panda.ipc.request.SetImageParamTask;
import com.galledor.crazy.panda.ipc.request.SetModeWithExtraTask;
import com.galledor.crazy.panda.ipc.request.SetStringTask;
import com.galledor.crazy.panda.ipc.request.SetRecordParamTask;
import com.galledor.crazy.panda.ipc.request.SetParamTask;
import com.galledor.crazy.panda.ipc.service.bean.CameraSettings;
import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;
import com.galledor.crazy.panda.util.AppUtils;
import com.galledor.crazy.panda.util.IpcParamConverter;
import com.galledor.crazy.panda.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request field is created in initRequests, so refreshParams, requestInfo and onDestroy rely
 * on initViews4 having got past its intent check.
 */
public class CameraSettingActivity extends BaseIpcActivity {

    /**
     * Public, unlike the other bound views; initViews4 hides this divider under the title.
     */
    @BindView(R.id.vTitleDivider)
    public View mDivider;

    /**
     * Rows whose visibility refreshParams switches on currentMode, so that only the rows that
     * apply to the current mode stay visible.
     */
    @BindView(R.id.rl_fov)
    RelativeLayout mRlFov;
    @BindView(R.id.rl_fps)
    RelativeLayout mRlFps;
    @BindView(R.id.rl_extra1)
    RelativeLayout mRlExtra1;
    @BindView(R.id.rl_standard)
    RelativeLayout mRlStandard;
    @BindView(R.id.rl_extra2)
    RelativeLayout mRlExtra2;
    @BindView(R.id.rl_audio)
    RelativeLayout mRlAudio;

    /**
     * Shown values; onClick passes their current text to parser.findPosition to preselect the
     * matching entry in each dialog.
     */
    @BindView(R.id.tv_mode_value)
    TextView mTvMode;
    @BindView(R.id.tv_resolution)
    TextView mTvResolution;
    @BindView(R.id.tv_fps)
    TextView mTvFps;
    @BindView(R.id.tv_fov)
    TextView mTvFov;
    @BindView(R.id.tv_white_balance_value)
    TextView mTvWhite;
    @BindView(R.id.tv_iso_value)
    TextView mTvISO;
    @BindView(R.id.tv_color_style_value)
    TextView mStyle;
    @BindView(R.id.tv_ae_value)
    TextView mTvAe;
    @BindView(R.id.tv_flicker)
    TextView mTvFlicker;
    @BindView(R.id.tv_buzzer_value)
    TextView mTvBuzzer;
    /**
     * The two extra rows are reused per mode: refreshParams relabels tv_extra1 as continuous rate,
     * clip duration or record length. For time-lapse, value and value2 hold the minute and hour
     * picks written back in onActivityResult.
     */
    @BindView(R.id.tv_extra1)
    TextView mTvExtra1;
    @BindView(R.id.tv_extra1_value)
    TextView mTvExtra1Value;
    @BindView(R.id.tv_extra1_value2)
    TextView mTvExtra1Value2;
    @BindView(R.id.tv_extra2)
    TextView mTvExtra2;
    @BindView(R.id.tv_extra2_value)
    TextView mTvExtra2Value;
    @BindView(R.id.tv_language_value)
    TextView mTvLanguage;
    @BindView(R.id.tv_version_value)
    TextView mTvVersion;
    @BindView(R.id.tv_sn_value)
    TextView mTvSn;

    /**
     * Listeners are attached at the end of initViews4; refreshParams sets only the standard
     * checkbox, never these switches.
     */
    @BindView(R.id.switch_gps)
    Switch mSwitchGPS;
    @BindView(R.id.switch_audio)
    Switch mSwitchAudio;
    @BindView(R.id.chb_standard)
    CheckBox mChbStandard;
    @BindView(R.id.switch_gravity)
    Switch mSwitchFlip;

    /**
     * Items for each single-choice dialog. refreshParams fills supportedModes, resolutionItems,
     * fpsItems and fovItems. onClick and showExtraDialog rebuild delayIntervalItems,
     * continuousRateItems and loopDurationItems right before each dialog. The rest are only read
     * here, and onActivityResult checks hourItems and minuteItems for null before indexing them.
     */
    CharSequence[] supportedModes;
    CharSequence[] resolutionItems;
    CharSequence[] fpsItems;
    CharSequence[] fovItems;
    CharSequence[] whiteBalanceItems;
    CharSequence[] isoItems;
    CharSequence[] aeItems;
    CharSequence[] styleItems;
    CharSequence[] buzzerItems;
    CharSequence[] antiFlickerItems;
    CharSequence[] languageItems;
    CharSequence[] delayIntervalItems;
    CharSequence[] continuousRateItems;
    CharSequence[] loopDurationItems;
    CharSequence[] hourItems;
    CharSequence[] minuteItems;

    IpcParamConverter parser; // 封装所有转换工作的类
    IpcVideoBean currentBean; // 当前视频/照片参数类
    CameraSettings cameraSettings;
    String currentMode;       // 当前操作模式
    int currentModeId;        // 当前操作模式对应的ID
    boolean resultChanged = false; // 为true时退出界面返回RESULT_OK

    /**
     * Each request object wraps one device command and the callback given to it in initRequests;
     * it is sent with request(), after setParams where that call is needed, and cancelled in
     * onDestroy.
     */
    FormatSdCardRequest flickerRequest;
    SetParameterRequest formatRequest;
    SetModeTask modeRequest;
    SetModeWithExtraTask sizeRequest;
    SetStringValueTask fpsRequest;
    SetStringTask styleRequest;
    SetParamTask whiteBalanceRequest;
    private GetDeviceInfoCommand exposureRequest;
    private GetStorageCommand isoRequest;
    private GetStateCommand fovRequest;
    private GetSettingsCommand audioRequest;
    private GetFileInfoRequest loopRequest;
    SetNumberTask continuousRateRequest;
    GetModeRequest bitrateRequest;
    private SetImageParamTask qualityRequest;     // 设置画质参数
    SetRecordParamTask timelapseRequest;    // 设置延时摄影时间
    private GetFileInfoCommand languageRequest;
    SetFieldTask flipRequest;
    private ParamsPresenter paramsRequest;
    GetFormatRequest buzzerRequest;
    private DeviceInfoRequest infoRequest;
    private GetSettingRequest continuousRequest;

    String currentFormat;

    /**
     * Supplies the layout resource for this screen to the base activity.
     */
    @Override
    protected int initViews() {
        return R.layout.activity_camera_setting;
    }

    /**
     * Setup order matters: the progress dialog, then the title, then intent data, then requests,
     * fills and queries, then the listeners.
     */
    @Override
    protected void initViews4() {
        // Created first because refreshParams reads progressDialog.isShowing() and would otherwise
        // touch a null dialog.
        initProgressDialog();

        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setText(R.string.camera_setting);
        mDivider.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Without an intent, setup stops here: no converter or request objects are made, nothing
        // is fetched and no switch or checkbox listener is attached.
        if (intent == null) return;

        // Raw ArrayList extras read by key; the video list seeds the converter and the photo list
        // is handed to it right after.
        ArrayList videoList = intent.getParcelableArrayListExtra("all_mode_list");
        ArrayList photoList = intent.getParcelableArrayListExtra("all_photo_list");
        currentMode = intent.getStringExtra("current_mode");
        currentBean = intent.getParcelableExtra("current_bean");
        currentModeId = intent.getIntExtra("current_mode_id", 0);

        parser = new IpcParamConverter(this, videoList);
        parser.parsePhotoBeanToVideoBean(photoList);

        // initRequests has to run before the next two calls, since both send through the request
        // fields it assigns.
        initRequests(); // 各Presenter初始化
        refreshParams(); // 刷新所有参数
        requestInfo();   // 获取硬件信息

        // Attached after refreshParams, so the first setChecked on mChbStandard does not fire
        // StandardCheckedListener; later refreshes will, since the listener is then in place.
        mSwitchGPS.setOnCheckedChangeListener(
                new WhiteBalanceSwitchListener(this));
        mSwitchFlip.setOnCheckedChangeListener(
                new StyleSwitchListener(this));
        mSwitchAudio.setOnCheckedChangeListener(
                new TimelapseSwitchListener(this));

        mChbStandard.setOnCheckedChangeListener(
                new StandardCheckedListener(this));
    }

    /**
     * Indeterminate and cancelable; cancelling it calls SettingCancelDialogListener with this
     * activity. progressDialog is inherited, not declared here.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.hint));
        progressDialog.setMessage(getString(R.string.opening_camera));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(
                new SettingCancelDialogListener(this));
    }

    /**
     * Each of the 22 requests gets a fresh callback holding this activity, so its replies can
     * update this screen's fields and views.
     */
    private void initRequests() {
        bitrateRequest = new GetModeRequest(new SettingIdReturnCallback(this));
        modeRequest = new SetModeTask(new SettingSavedCallback(this));
        sizeRequest = new SetModeWithExtraTask(new SettingPostCallback(this));
        exposureRequest = new GetDeviceInfoCommand(new GpsStatusCallback(this));
        whiteBalanceRequest = new SetParamTask(new ToastAndFlagCallback(this));
        isoRequest = new GetStorageCommand(new FlipSettingCallback(this));
        styleRequest = new SetStringTask(new FlagOnlyCallback(this));
        fovRequest = new GetStateCommand(new BuzzerCallback(this));
        fpsRequest = new SetStringValueTask(new
                WriteFlagCallback(this));
        audioRequest = new GetSettingsCommand(new LanguageCallback(this));
        flipRequest = new SetFieldTask(new ApplyFlagCallback(this));
        paramsRequest = new ParamsPresenter(new CapabilityCallback(this));
        qualityRequest = new SetImageParamTask(new DismissSettingCallback(this));
        continuousRequest = new GetSettingRequest(new ContinuousCallback(this));
        continuousRateRequest = new SetNumberTask(new SettingFailedCallback(this));
        loopRequest = new GetFileInfoRequest(new RecordDurationCallback(this));
        flickerRequest = new FormatSdCardRequest(new FormatSdCallback(this));
        buzzerRequest = new GetFormatRequest(new SuccessFlagCallback(this));
        timelapseRequest = new SetRecordParamTask(new SettingFailedFlagCallback(this));
        languageRequest = new GetFileInfoCommand(new FlickerCallback(this));
        formatRequest = new SetParameterRequest(new ApplyResultCallback(this));
        infoRequest = new DeviceInfoRequest(new VersionInfoCallback(this));
    }

    /**
     * 刷新所有参数
     */
    final void refreshParams() {
        // The spinner is dismissed before the guard, so it also closes when there is nothing to
        // show.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // With no bean or an empty mode, no row is filled, no visibility is changed and no query
        // is sent, paramsRequest included.
        if (currentBean == null || TextUtils.isEmpty(currentMode)) return;

        // 当前模式
        mTvMode.setText(parser.parseDisplayMode(currentMode));

        // 分辨率
        mTvResolution.setText(parser.parseDisplayResolution(currentBean));

        // 视场角
        mTvFov.setText(parser.parseIPCFov(currentBean.getFov()));

        // 帧率
        mTvFps.setText(String.valueOf(currentBean.getFps()));

        // 视频制式
        if (currentBean.getStandards().equals("pal")) {
            // A standards value of exactly "pal" checks the box; any other value leaves it
            // unchecked.
            mChbStandard.setChecked(true);
        } else {
            mChbStandard.setChecked(false);
        }

        // Arrays are refreshed on every call, so dialogs opened later list the options for the
        // mode shown now.
        supportedModes = parser.getSupportedMode();

        List<String> supportedResolution = parser.getSupportedResolution(currentMode);
        // Each list is copied into a presized CharSequence array because setSingleChoiceItems
        // takes an array.
        resolutionItems = supportedResolution.toArray(new CharSequence[supportedResolution.size
                ()]);

        // FPS and FOV choices depend on both the mode and the current bean; resolution choices
        // depend on the mode alone.
        List<String> supportedFps = parser.getSupportedFps(currentMode, currentBean);
        fpsItems = supportedFps.toArray(new CharSequence[supportedFps.size()]);

        List<String> supportedFov = parser.getSupportedFov(currentMode, currentBean);
        fovItems = supportedFov.toArray(new CharSequence[supportedFov.size()]);

        // Visibility per mode: normal_photo hides all five rows; continuous_photo shows only
        // extra1; normal_video shows fps, audio and standard; loop_video adds extra1;
        // timelapse_video shows both extras, audio and standard but hides fps. An unknown mode
        // leaves visibility as it was.
        switch (currentMode) {
            case "normal_photo":
                mRlExtra1.setVisibility(View.GONE);
                mRlExtra2.setVisibility(View.GONE);
                mRlFps.setVisibility(View.GONE);
                mRlAudio.setVisibility(View.GONE);
                mRlStandard.setVisibility(View.GONE);
                break;
            case "continuous_photo":
                mRlExtra1.setVisibility(View.VISIBLE);
                mRlExtra2.setVisibility(View.GONE);
                mRlFps.setVisibility(View.GONE);
                mRlAudio.setVisibility(View.GONE);
                mRlStandard.setVisibility(View.GONE);
                mTvExtra1.setText(R.string.continuous_rate);
                // The continuous query is given the literal mode string, not currentMode; both are
                // equal in this case.
                continuousRequest.setParams("continuous_photo");
                continuousRequest.request();
                break;
            case "normal_video":
                // All three video modes send loopRequest with currentMode before or after setting
                // visibility; the reply arrives through RecordDurationCallback.
                loopRequest.setParams(currentMode);
                loopRequest.request();

                mRlExtra1.setVisibility(View.GONE);
                mRlExtra2.setVisibility(View.GONE);
                mRlFps.setVisibility(View.VISIBLE);
                mRlAudio.setVisibility(View.VISIBLE);
                mRlStandard.setVisibility(View.VISIBLE);
                break;
            case "loop_video":
                loopRequest.setParams(currentMode);
                loopRequest.request();
                mRlExtra1.setVisibility(View.VISIBLE);
                mTvExtra1.setText(R.string.clips_duration);
                mRlExtra2.setVisibility(View.GONE);
                mRlFps.setVisibility(View.VISIBLE);
                mRlAudio.setVisibility(View.VISIBLE);
                mRlStandard.setVisibility(View.VISIBLE);
                break;
            case "timelapse_video":
                loopRequest.setParams(currentMode);
                loopRequest.request();
                mRlExtra1.setVisibility(View.VISIBLE);
                mRlExtra2.setVisibility(View.VISIBLE);

                mTvExtra1.setText(R.string.video_record_length);
                mTvExtra2.setText(R.string.photo_interval);
                mRlFps.setVisibility(View.GONE);
                mRlAudio.setVisibility(View.VISIBLE);
                mRlStandard.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Sent for every mode that passed the guard, unknown modes included.
        paramsRequest.setParams(currentMode);
        paramsRequest.request();
    }

    /**
     * Asks the device once, during setup, for its hardware information and for the GPS, flip,
     * buzzer, language and anti-flicker values; their callbacks fill the rows and pick lists.
     */
    private void requestInfo() {
        // Sent once from initViews4, after the first refreshParams. languageRequest is the only
        // query here given a parameter, currentMode.
        infoRequest.request();
        exposureRequest.request();
        isoRequest.request();
        fovRequest.request();
        audioRequest.request();
        languageRequest.setParams(currentMode);
        languageRequest.request();
    }

    /**
     * 设置画质
     */
    public void setImageQuality(int mode, String support, Object value, int resolution, int i,
                                int i2) {
        // Forwards all six arguments unchanged to qualityRequest and sends it; this method has no
        // caller inside this class.
        qualityRequest.setParams(mode, support, value, resolution, i, i2);
        qualityRequest.request();
    }

    /**
     * ButterKnife routes taps on the listed row and text IDs here; each ID has one case below.
     */
    @OnClick({R.id.rl_extra1, R.id.rl_extra2, R.id.rl_fps, R.id.rl_fov, R.id.rl_audio, R.id.rl_mode,
            R.id.rl_resolution, R.id.tv_wifi, R.id.rl_white_balance, R.id.rl_color_style, R.id.rl_iso,
            R.id.rl_ae, R.id.rl_gps, R.id.tv_sensor, R.id.rl_buzzer, R.id.rl_gravity, R.id.rl_anti_flicker,
            R.id.rl_language, R.id.tv_format, R.id.tv_reset})
    void onClick(View v) {
        // Drops a tap that AppUtils.isFastDoubleClick reports as a quick repeat, so a double tap
        // does not open two dialogs.
        if (AppUtils.isFastDoubleClick()) return;

        AlertDialog.Builder builder;
        int p;
        // Most cases follow one pattern: a slide-styled builder, the preselected index from
        // findPosition using the row's shown text, a listener bound to this activity, then
        // MiscUtils.dialogDecorate before show.
        switch (v.getId()) {
            // 当前模式
            case R.id.rl_mode:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(supportedModes, mTvMode.getText().toString());

                AlertDialog d = builder
                        .setTitle(R.string.choose_mode)
                        .setSingleChoiceItems(supportedModes, p, new DisplayModeDialogListener(
                                this))
                        .create();
                MiscUtils.dialogDecorate(d).show();
                break;
            // 分辨率
            case R.id.rl_resolution:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);

                // Resolution is preselected from parseDisplayResolution(currentBean), the same
                // string refreshParams writes to mTvResolution, and not from that TextView.
                p = parser.findPosition(resolutionItems, parser.parseDisplayResolution
                        (currentBean));

                AlertDialog d2 = builder
                        .setTitle(R.string.choose_resolution)
                        .setSingleChoiceItems(resolutionItems, p, new ResolutionDialogListener
                                (this))
                        .create();

                MiscUtils.dialogDecorate(d2).show();
                break;
            // 帧率
            case R.id.rl_fps:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(fpsItems, mTvFps.getText().toString());

                AlertDialog fpsDialog = builder
                        .setTitle(R.string.choose_rate)
                        .setSingleChoiceItems(fpsItems, p, new FpsDialogListener(this))
                        .create();
                MiscUtils.dialogDecorate(fpsDialog).show();
                break;
            // 视场角
            case R.id.rl_fov:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(fovItems, mTvFov.getText().toString());

                AlertDialog fovDialog = builder
                        .setTitle(R.string.choose_fov)
                        .setSingleChoiceItems(fovItems, p, new FovSelectListener(this))
                        .create();
                MiscUtils.dialogDecorate(fovDialog).show();
                break;
            // 白平衡
            case R.id.rl_white_balance:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(whiteBalanceItems, mTvWhite.getText().toString());

                AlertDialog d3 = builder
                        .setTitle(R.string.choose_awb)
                        .setSingleChoiceItems(whiteBalanceItems, p, new AwbSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d3).show();
                break;
            // 感光度
            case R.id.rl_iso:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(isoItems, mTvISO.getText().toString());

                AlertDialog d4 = builder
                        .setTitle(R.string.choose_iso)
                        .setSingleChoiceItems(isoItems, p, new IsoSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d4).show();
                break;
            // 色彩风格
            case R.id.rl_color_style:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(styleItems, mStyle.getText().toString());

                AlertDialog d5 = builder
                        .setTitle(R.string.choose_style)
                        .setSingleChoiceItems(styleItems, p, new StyleSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d5).show();
                break;
            // 测光模式
            case R.id.rl_ae:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(aeItems, mTvAe.getText().toString());

                AlertDialog d6 = builder
                        .setTitle(R.string.choose_ae)
                        .setSingleChoiceItems(aeItems, p, new AeSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d6).show();
                break;
            // WiFi设置
            case R.id.tv_wifi:
                // WiFi and sensor settings open their own activities with a right-side slide-in
                // transition.
                startActivity(new Intent(this, CameraSettingWifiActivity.class));
                overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_in_left);
                break;
            // 传感器设置
            case R.id.tv_sensor:
                startActivity(new Intent(this, CameraSettingSensorActivity.class));
                overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_in_left);
                break;
            // 蜂鸣器
            case R.id.rl_buzzer:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(buzzerItems, mTvBuzzer.getText().toString());

                AlertDialog d7 = builder
                        .setTitle(R.string.choose_sound_size)
                        .setSingleChoiceItems(buzzerItems, p, new BuzzerSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d7).show();
                break;
            // 防闪
            case R.id.rl_anti_flicker:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(antiFlickerItems, mTvFlicker.getText().toString());

                AlertDialog d8 = builder
                        .setTitle(R.string.choose_anti_flicker)
                        .setSingleChoiceItems(antiFlickerItems, p, new
                                AntiFlickerSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d8).show();
                break;
            // 语言
            case R.id.rl_language:
                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(languageItems, mTvLanguage.getText().toString());

                AlertDialog d9 = builder
                        .setTitle(R.string.choose_language)
                        .setSingleChoiceItems(languageItems, p, new LanguageSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d9).show();
                break;
            // SD卡格式化
            case R.id.tv_format:
                // Formatting needs confirmation; FormatConfirmListener receives OK and
                // CancelDialogListener receives cancel.
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                        .setTitle(R.string.format)
                        .setMessage(R.string.are_you_sure_format)
                        .setNegativeButton(com.rd.xpkuisdk.R.string.cancel, new CancelDialogListener(this))
                        .setPositiveButton(R.string.ok, new FormatConfirmListener(this))
                        .create();

                MiscUtils.dialogDecorate(dialog).show();
                break;
            // 恢复默认设置
            case R.id.tv_reset:
                // Restore defaults also asks first; ConfirmRequestListener handles OK and
                // SettingDismissListener handles cancel.
                AlertDialog reset = new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                        .setTitle(R.string.restore)
                        .setMessage(R.string.are_you_sure_retore)
                        .setNegativeButton(com.rd.xpkuisdk.R.string.cancel, new
                                SettingDismissListener(this))
                        .setPositiveButton(R.string.ok, new ConfirmRequestListener(this))
                        .create();
                MiscUtils.dialogDecorate(reset).show();
                break;
            case R.id.rl_extra1:
                // What extra1 opens depends on the mode, so it is dispatched in showExtraDialog.
                showExtraDialog();
                break;
            case R.id.rl_extra2:
                // The delay interval choices are fetched fresh each time the row is tapped, and
                // the current value is preselected from mTvExtra2Value.
                List<String> supportedDelayInterval = parser.getSupportedDelayInterval();
                delayIntervalItems = supportedDelayInterval.toArray(
                        new CharSequence[supportedDelayInterval.size()]);

                builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                p = parser.findPosition(delayIntervalItems, mTvExtra2Value.getText().toString());

                AlertDialog d10 = builder
                        .setTitle(R.string.choose_interval)
                        .setSingleChoiceItems(delayIntervalItems, p,
                                new DelayIntervalSelectListener(this))
                        .create();
                MiscUtils.dialogDecorate(d10).show();
                break;
        }
    }

    /**
     * Handles the extra1 row per mode. Modes other than the three below fall through without
     * showing anything.
     */
    private void showExtraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        switch (currentMode) {
            case "continuous_photo":
                List<String> supportedContinuousRate = parser.getSupportedContinuousRate();
                continuousRateItems = supportedContinuousRate.toArray(
                        new CharSequence[supportedContinuousRate.size()]);

                // For continuous_photo, the current value in mTvExtra1Value preselects the rate.
                int p = parser.findPosition(continuousRateItems,
                        mTvExtra1Value.getText().toString());

                AlertDialog d = builder
                        .setTitle(R.string.chose_split)
                        .setSingleChoiceItems(continuousRateItems, p,
                                new ContinuousRateSelectListener(this))
                        .create();

                MiscUtils.dialogDecorate(d).show();
                break;
            case "loop_video":
                // For loop_video, the same row text preselects the clip duration among freshly
                // fetched options.
                List<String> supportedLoopClipsDuration = parser.getSupportedLoopClipsDuration();
                loopDurationItems = supportedLoopClipsDuration.toArray(
                        new CharSequence[supportedLoopClipsDuration.size()]);

                int p2 = parser.findPosition(loopDurationItems, mTvExtra1Value.getText().toString
                        ());

                AlertDialog d2 = builder
                        .setTitle(R.string.choose_clip)
                        .setSingleChoiceItems(loopDurationItems, p2, new SplitSelectListener(this))
                        .create();
                MiscUtils.dialogDecorate(d2).show();
                break;
            case "timelapse_video":
                // For timelapse_video, the current minute and hour indexes are found from the two
                // value texts and passed as extras. Request code 100 is the one onActivityResult
                // accepts.
                Intent i = new Intent(this, CameraSettingTimeActivity.class);
                int p3 = parser.findPosition(minuteItems, mTvExtra1Value.getText().toString());
                int p4 = parser.findPosition(hourItems, mTvExtra1Value2.getText().toString());
                i.putExtra("MINUTE_INDEX", p3);
                i.putExtra("HOUR_INDEX", p4);
                startActivityForResult(i, 100);
                break;
        }
    }

    @Override
    protected void onIpcConnectFailed(String errorMsg) {
        showToast(getString(R.string.device_disconnect));
        finish();
    }

    @Override
    public void finish() {
        if (resultChanged) setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onRestore() {
        showToast(getString(R.string.restore_desc));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to request code 100, from the time activity, is handled.
        if (resultCode != RESULT_OK || requestCode != 100) return;

        // A missing extra falls back to index 0.
        int hourIndex = data.getIntExtra("HOUR_INDEX", 0);
        int minuteIndex = data.getIntExtra("MINUTE_INDEX", 0);

        // Both arrays must be present before indexing; if either is null the pick is dropped
        // without updating rows or sending anything.
        if (minuteItems == null || hourItems == null) return;

        // The rows are updated before the request is sent, so they show the picked minute and hour
        // right away.
        mTvExtra1Value.setText(minuteItems[minuteIndex]);
        mTvExtra1Value2.setText(hourItems[hourIndex]);

        // Total seconds are the sum of both conversions: if hour index 1 converts to 3600 and
        // minute index 2 to 120, then 3720 is sent.
        int sec = parser.parseHourIndexToSecond(hourIndex) + parser.parseMinIndexToSecond(minuteIndex);
        // Sends a fixed first argument of 3, the current mode and the total seconds;
        // SettingFailedFlagCallback receives the reply.
        timelapseRequest.setParams(
                3,
                currentMode,
                sec);
        timelapseRequest.request();
    }

    /**
     * Empty on purpose for this screen: the base class hook needs no action on resume.
     */
    @Override
    protected void onResumeHook() {

    }

    @Override
    protected void onDestroy() {
        // After the base teardown, each of the 22 request objects from initRequests is cancelled
        // in turn.
        super.onDestroy();
        modeRequest.cancel();
        bitrateRequest.cancel();
        sizeRequest.cancel();
        exposureRequest.cancel();
        whiteBalanceRequest.cancel();
        isoRequest.cancel();
        styleRequest.cancel();
        fovRequest.cancel();
        fpsRequest.cancel();
        audioRequest.cancel();
        flipRequest.cancel();
        paramsRequest.cancel();
        qualityRequest.cancel();
        continuousRequest.cancel();
        continuousRateRequest.cancel();
        loopRequest.cancel();
        timelapseRequest.cancel();
        flickerRequest.cancel();
        buzzerRequest.cancel();
        languageRequest.cancel();
        formatRequest.cancel();
        infoRequest.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as paused for the base class; the parent call has already done so.
        resumed = false;
    }
}
