/*
 * Drives a live camera screen: it plays the camera's RTSP stream in a preview, shows mode,
 * resolution, FOV, FPS, Wi-Fi and battery state in a header, and hosts a five-tab bar whose middle
 * tab, tagged "shot", holds FragmentCameraShot. Every device call goes through one request object
 * per operation, built once in initRequests with a callback that holds this activity, reused on
 * each call and cancelled in onDestroy. The setters stop the preview, overwrite currentModeBean or
 * pendingChangeType and send a request, and applyModeUi later repaints from that shared state and
 * restarts the preview. postPendingChange sends the pending change code once over EventBus.
 * ActivityHandler drives two self-rescheduling refresh loops, one for Wi-Fi and one for battery,
 * which onPause and a failed connection stop.
 */
package com.galledor.crazy.panda.camera;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import android.support.v4.app.FragmentTabHost;
import com.galledor.crazy.panda.event.ParamsChangedEvent;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.ipc.base.RetrofitClients;
import com.galledor.crazy.panda.ipc.request.GetModeCommand;
import com.galledor.crazy.panda.ipc.request.SetNumberTask;
import com.galledor.crazy.panda.ipc.request.GetAllRecordsRequest;
import com.galledor.crazy.panda.ipc.request.GetAllItemsRequest;
import com.galledor.crazy.panda.ipc.request.GetMediaListRequest;
import com.galledor.crazy.panda.ipc.request.GetModeRequest;
import com.galledor.crazy.panda.ipc.request.GetPowerRequest;
import com.galledor.crazy.panda.ipc.request.GetSettingRequest;
import com.galledor.crazy.panda.ipc.request.SetImageParamTask;
import com.galledor.crazy.panda.ipc.request.SetRecordParamTask;
import com.galledor.crazy.panda.ipc.request.SetModeTask;
import com.galledor.crazy.panda.ipc.request.SetModeWithExtraTask;
import com.galledor.crazy.panda.ipc.request.TakeShotCommand;
import com.galledor.crazy.panda.ipc.request.StopCommand;
import com.galledor.crazy.panda.ipc.request.GetStatusCommand;
import com.galledor.crazy.panda.ipc.service.bean.BatteryStatus;
import com.galledor.crazy.panda.ipc.service.bean.CameraInfoList;
import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;
import com.galledor.crazy.panda.ipc.service.bean.PagedList;
import com.galledor.crazy.panda.util.IpcParamConverter;
import com.galledor.crazy.panda.util.MiscUtils;
import com.rd.car.player.RtspPlayerView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CameraActivity extends BaseIpcActivity {

    static {
        // The preview's player (com.rd.car.player.KXMediaPlayer) is native.
        System.loadLibrary("CarRecorderKernel");
    }

    @BindView(R.id.iv_camera_charge)
    ImageView mIvCharge;
    @BindView(R.id.tab_host_camera)
    FragmentTabHost mTabHost;
    @BindView(R.id.iv_camera_info)
    ImageView mCameraInfoIV;
    @BindView(R.id.tv_camera_hd)
    TextView mCameraHdTV;
    @BindView(R.id.tv_camera_fov)
    TextView mTvFov;
    @BindView(R.id.tv_camera_fps)
    TextView mCameraFpsTV;
    @BindView(R.id.tv_power_value)
    TextView mTvPowerValue;
    @BindView(R.id.tv_power_value_out)
    TextView mTvPowerValueOut;
    @BindView(R.id.iv_camera_setting)
    ImageView mCameraSettingIV;
    @BindView(R.id.pb_loading)
    ProgressBar mPgbLoading;
    @BindView(R.id.rl_rd_player_preview)
    RelativeLayout mRlPlayer;
    @BindView(R.id.error)
    View mViewError;
    @BindView(R.id.rtsp_player_view_preview)
    RtspPlayerView mRtspPlayerView;
    @BindView(R.id.v_video_error)
    TextView mVideoError;
    @BindView(R.id.iv_wifi_state)
    ImageView mIvWifi;
    @BindView(R.id.v_flash)
    View mFlash;
    @BindView(R.id.iv_wifi_power_out)
    ImageView mIvPowerOut;
    @BindView(R.id.rl_power_out)
    RelativeLayout mRlPowerOut;
    @BindView(R.id.rl_camera_info)
    RelativeLayout mCameraInfoRL;
    @BindView(R.id.rl_camera_header)
    RelativeLayout mCameraHeaderRL;

    /**
     * Request objects share a lifecycle: each is built once in initRequests around a callback that
     * holds this activity, reused for every call (so setParams overwrites the previous call's
     * arguments), and cancelled in onDestroy.
     */
    TakeShotCommand shotStateRequest;
    GetSettingRequest continuousModeRequest;
    private SetImageParamTask imageQualityRequest;
    private SetNumberTask continuousNumberRequest;
    private SetRecordParamTask modeExtraRequest;
    StopCommand storageRequest;
    GetAllItemsRequest settingsRequest;
    GetModeCommand cameraReadyRequest;
    GetModeRequest getModeRequest;
    ImageView shotButton;
    ImageView albumThumb;

    private GetAllRecordsRequest statusRequest;
    private SetModeWithExtraTask resolutionRequest;
    private SetModeTask modeRequest;
    private GetStatusCommand videoStartRequest;
    private GetPowerRequest powerStatusRequest;
    private GetMediaListRequest mediaListRequest;
    /**
     * False until applyModeUi first runs, after which requestCameraState sends cameraReadyRequest
     * behind the progress dialog instead of statusRequest.
     */
    private boolean modeInfoLoaded = false;
    AlphaAnimation fadeOutAnimation;

    // 用户选择的模式
    String currentModeName;
    // 当前分辨率模式
    IpcVideoBean currentModeBean;
    /**
     * Id of currentModeBean; each resolution, FOV or FPS setter refreshes it from the new bean and
     * sends it as a string in resolutionRequest.
     */
    int currentModeId;

    /**
     * Must be non-null when the settings icon is tapped, because onClick reads its list to pass to
     * the settings screen.
     */
    CameraInfoList photoListBean;

    /**
     * Same rule as photoListBean: onClick calls getList on it, so it has to be assigned before the
     * settings icon can be tapped.
     */
    PagedList modeListBean;

    private WifiManager wifiManager;

    /**
     * Finds replacement beans and formats resolution and FOV text; it is never assigned in this
     * class, so it must be set before the setters or applyModeUi use it.
     */
    IpcParamConverter ipcHelper;

    // Tab Index
    private final int albumTabIndex = 0;
    /**
     * Tab positions are album 0, shot mode 1, photo params 3 and video params 4; the shot tab is
     * written as shotTabIndex + 2, which is 2.
     */
    private final int shotModeTabIndex = 1;
    private final int shotTabIndex = 0;

    /**
     * Code of the change awaiting confirmation: 0 resolution, 1 FPS, 2 FOV, 3 mode, starting at 4,
     * and -1 for none. postPendingChange sends it and resets it, and applyModeUi only switches to
     * the shot tab at -1.
     */
    int pendingChangeType = 4;
    /**
     * Stays -1 until something else in this package assigns it; this class only reads it through
     * getContinuousCount.
     */
    int continuousCount = -1;
    /**
     * Set by changeToStartShotView and cleared by changeToStopShotView. While set, it keeps the
     * settings icon disabled, blocks the refresh after the settings screen, and makes a lost
     * connection stop the shot.
     */
    boolean shotInProgress = false;

    public IpcVideoBean getCurrentModeBean() {
        return currentModeBean;
    }

    public IpcParamConverter getHelper() {
        return ipcHelper;
    }

    @Override
    protected int initViews() {
        return R.layout.activity_camera;
    }

    /**
     * Order matters: wifiManager and the progress dialog must exist before requestCameraState can
     * show the dialog. The screen starts in the no-SD state, with the error overlay visible and
     * settings disabled. The requests must be built before the tab listeners and the first state
     * query use them.
     */
    @Override
    protected void initViews4() {
        overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        initProgressDialog();
        changeToNoSdView();
        initRequests();
        initTabs();
        initPlayer();
        requestCameraState();
    }

    /**
     * progressDialog is inherited; cancelling it is reported to CameraDialogCancelListener, which
     * gets this activity.
     */
    private void initProgressDialog() {
        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.hint));
        progressDialog.setMessage(getString(R.string.opening_camera));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CameraDialogCancelListener(this));
    }

    /**
     * The isShowing guard makes repeated calls, such as a mode change followed by
     * requestCameraState, leave a single dialog up.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Each request wraps a listener constructed with this activity, so the results come back to
     * the activity's methods and fields.
     */
    private void initRequests() {
        statusRequest = new GetAllRecordsRequest(new MediaListCallback(this));

        settingsRequest = new GetAllItemsRequest(new PhotoListCallback(this));

        cameraReadyRequest = new GetModeCommand(new ModeLoadCallback(this));

        getModeRequest = new GetModeRequest(new CameraIdCallback(this));

        resolutionRequest = new SetModeWithExtraTask(new ErrorToastCallback(this));

        modeRequest = new SetModeTask(new ModeCallback(this));

        powerStatusRequest = new GetPowerRequest(new VideoInfoCallback(this));

        imageQualityRequest = new SetImageParamTask(new IpcFailureToastListener(this));

        continuousModeRequest = new GetSettingRequest(new FpsStatusCallback(this));

        continuousNumberRequest = new SetNumberTask(new CameraSettingReturnListener(this));

        modeExtraRequest = new SetRecordParamTask(new SetParamFailureListener(this));

        shotStateRequest = new TakeShotCommand(new SetSettingFailureListener(this));

        storageRequest = new StopCommand(new NoopIpcCallbackOne(this));

        mediaListRequest = new GetMediaListRequest(new ThumbnailLoadCallback(this));
        // Arguments are set once here, so each later request() from onFileCreated and onResume
        // repeats the same media list query.
        mediaListRequest.setParams("", 1);

        videoStartRequest = new GetStatusCommand(new ShotStatusCallback(this));
    }

    /**
     * PostPendingChange
     */
    final void postPendingChange() {
        // Sends at most one event per pending change: after posting, the code is -1, so a second
        // call does nothing until a setter stores a new code.
        if (pendingChangeType != -1) {
            EventBus.getDefault().post(new ParamsChangedEvent(pendingChangeType));
            pendingChangeType = -1;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation after super.finish, pairing with the bottom-in entry set in
        // initViews4.
        overridePendingTransition(com.rd.xpkuisdk.R.anim.fade_in, R.anim.slide_out_down);
    }

    /**
     * Before any mode has been applied this sends statusRequest without a dialog; afterwards it
     * shows the dialog and sends cameraReadyRequest.
     */
    private void requestCameraState() {
        if (modeInfoLoaded) {
            showProgressDialog();
            cameraReadyRequest.request();
        } else {
            statusRequest.request();
        }
    }

    public int getContinuousCount() {
        return continuousCount;
    }

    @Override
    public void sdPlugIn() {
        // Selects the shot tab, then asks the fragment tagged "shot" to re-read the SD card state;
        // sdPlugOut below follows the same steps.
        mTabHost.setCurrentTab(shotTabIndex + 2);
        FragmentCameraShot fragment = (FragmentCameraShot) getSupportFragmentManager().findFragmentByTag("shot");
        fragment.refreshSdStatus();
    }

    /**
     * Contract with a single method that receives a mode name string.
     */
    public interface ModeViewInitializer {
        void initViewByMode(String mode);
    }

    @Override
    protected void onIpcIdle() {
        // An idle device goes down the same path as a start: switch to the shot tab and, in a
        // video mode, send videoStartRequest.
        startRecordingIfVideo();
    }

    @Override
    public void ipcStartRecording() {
        // Only continuous_photo starts a shot in the fragment here, with argument 0.
        // startRecordingIfVideo then acts only in the three video modes, so the two branches never
        // both send a request.
        switch (currentModeName) {
            case "continuous_photo":
                FragmentCameraShot shot = (FragmentCameraShot) getSupportFragmentManager().findFragmentByTag("shot");
                if (shot != null) shot.startShot(0);
                break;
            default:
                break;
        }
        startRecordingIfVideo();
    }

    @Override
    public void sdPlugOut() {
        mTabHost.setCurrentTab(shotTabIndex + 2);
        FragmentCameraShot fragment = (FragmentCameraShot) getSupportFragmentManager().findFragmentByTag("shot");
        fragment.refreshSdStatus();
    }

    public void changeToSdView() {
        mViewError.setVisibility(View.GONE);
        // Hides the no-SD overlay, but leaves settings disabled while a shot runs, because
        // disableTabs turned them off for its duration.
        if (!shotInProgress)
            mCameraSettingIV.setEnabled(true);
    }

    public void changeToNoSdView() {
        mViewError.setVisibility(View.VISIBLE);
        mCameraSettingIV.setEnabled(false);
    }

    /**
     * Puts the header into its disconnected state (overlay shown, "N/A" resolution, empty FPS, FOV
     * and battery), stops the preview and returns to the shot tab.
     */
    @Override
    protected void onIpcConnectFailed(String s) {
        super.onIpcConnectFailed(s);
        hideProgressDialog();
        mViewError.setVisibility(View.VISIBLE);
        mCameraSettingIV.setEnabled(false);
        mCameraInfoIV.setVisibility(View.GONE);
        mCameraHdTV.setText("N/A");
        mCameraFpsTV.setText("");
        mTvFov.setText("");
        mTvPowerValue.setText("");
        mPgbLoading.setVisibility(View.GONE);
        mVideoError.setVisibility(View.VISIBLE);
        stopPreview();
        mTabHost.setCurrentTab(shotTabIndex + 2);
        // Stops the periodic wifi (what 1) and battery (what 2) refreshes while there is no
        // connection. onIpcConnected starts them again.
        messageHandler.removeMessages(1);
        // Message 2 is the battery loop, stopped together with the Wi-Fi loop.
        messageHandler.removeMessages(2);
        mIvWifi.setImageResource(R.mipmap.ic_camera_wifi_1);
        mIvCharge.setImageResource(R.mipmap.power_0);
        // 重置快门状态
        FragmentCameraShot fragment = (FragmentCameraShot) getSupportFragmentManager().findFragmentByTag("shot");
        // Only a shot that was running is stopped, so the shutter does not stay in its recording
        // look without a connection.
        if (fragment != null && shotInProgress) {
            fragment.stopShot();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onIpcConnected() {
        // Restores the header and queries the mode. Both refresh calls fire immediately and
        // reschedule themselves, which restarts the Wi-Fi and battery loops that a failure or
        // onPause cancelled.
        mCameraInfoIV.setVisibility(View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        mVideoError.setVisibility(View.GONE);
        mCameraSettingIV.setEnabled(true);
        requestCameraState();
        updateWifiSignal();
        updateBatteryStatus();
    }

    @Override
    protected void onFileCreated(String s) {
        // A new file on the device triggers a fresh media list query, using the fixed arguments
        // from initRequests.
        mediaListRequest.request();
    }

    @Override
    protected void onModeChanged() {
        requestCameraState();
    }

    @Override
    protected void onImageQualityChanged() {
        // Clears the pending code first, so the applyModeUi that follows moves back to the shot
        // tab and restarts the preview.
        pendingChangeType = -1;
        applyModeUi();
    }

    private void startPreview() {
        mPgbLoading.setVisibility(View.VISIBLE);
        // The flag is raised before start(), so stopPreview stops the player even if it has not
        // reached the playing state yet.
        playerStarted = true;
        long s = System.currentTimeMillis();
        mRtspPlayerView.setDataSource("rtsp://" + RetrofitClients.getIpcHost() + "/stream1");
        mRtspPlayerView.start();
        Log.e("asdf", "start :" + String.valueOf(System.currentTimeMillis() - s));
    }

    public String getCurrentMode() {
        return currentModeName;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the preview and both refresh loops means nothing polls the camera in the
        // background; onResume starts them again.
        stopPreview();
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    /**
     * Set when the user taps the video error to pick a Wi-Fi network, so the next onResume treats
     * the return as a reconnect attempt.
     */
    private boolean reconnectPending;

    @Override
    protected void onResume() {
        super.onResume();
        mPgbLoading.setVisibility(View.VISIBLE);
        // After a reconnect attempt, a bound IPC runs the full connect path. Otherwise the flag is
        // cleared, and the video error is hidden only if binding has already started.
        if (reconnectPending) {
            if (IpcManager.getInstance().isIpcBound()) {
                onIpcConnected();
            } else {
                if (IpcManager.getInstance().isBoundStarted())
                    mVideoError.setVisibility(View.GONE);
                reconnectPending = false;
            }
        } else {
            // On a normal resume, an unbound IPC shows the failure state. A bound one restarts the
            // preview only when it is stopped and a mode name is known, then refreshes the media
            // list, Wi-Fi and battery.
            if (!IpcManager.getInstance().isIpcBound()) {
                onIpcConnectFailed("");
            } else {
                // starPreview 
                if (!playerStarted && !TextUtils.isEmpty(currentModeName))
                    startPreview();
                mediaListRequest.request();
                updateWifiSignal();
                updateBatteryStatus();
            }
        }
    }

    public void setCurrentMode(String newMode) {
        // Picking the mode already active sends nothing. Otherwise the preview stays stopped and
        // the dialog stays up until applyModeUi runs again, with code 3 pending.
        if (!currentModeName.equals(newMode)) {
            stopPreview();
            showProgressDialog();
            pendingChangeType = 3;
            modeRequest.setParams(newMode);
            modeRequest.request();
        }
    }

    /**
     * Records whether startPreview ran since the last stopPreview; onResume reads it to avoid
     * starting the stream twice.
     */
    private boolean playerStarted = false;

    final void stopPreview() {
        long s = System.currentTimeMillis();
        // Checks both the flag and isPlaying, so a player started without the flag is stopped as
        // well.
        if (playerStarted || mRtspPlayerView.isPlaying()) {
            mRtspPlayerView.stopPlayback();
            playerStarted = false;
        }
        Log.e("asdf", "stop :" + String.valueOf(System.currentTimeMillis() - s));
    }

    public void setCurrentResolution(String newResolutionString) {
        // The helper derives a bean for the new resolution from the current bean and mode; null
        // means no match, which shows an error toast and leaves the state unchanged.
        IpcVideoBean newBean = ipcHelper.searchNewResolution(currentModeBean, currentModeName, newResolutionString);
        if (newBean == null) {
            Log.e("CameraActivity", "Search list return null");
            showToast(getString(R.string.unknown_error));
        } else {
            stopPreview();
            pendingChangeType = 0;
            // The local bean and id change before the device answers. If the new bean has id 7,
            // the request carries (currentModeName, "7") with code 0 pending.
            currentModeBean = newBean;
            currentModeId = currentModeBean.getId();
            resolutionRequest.setParams(currentModeName, String.valueOf(currentModeId));
            resolutionRequest.request();
        }
    }

    public void setCurrentFov(String newFov) {
        // Same flow as setCurrentResolution, for FOV, with code 2 pending.
        IpcVideoBean newBean = ipcHelper.searchNewFov(currentModeBean, currentModeName, newFov);
        if (newBean == null) {
            Log.e("CameraActivity", "Search list return null");
            showToast(getString(R.string.unknown_error));
        } else {
            stopPreview();
            pendingChangeType = 2;
            currentModeBean = newBean;
            currentModeId = currentModeBean.getId();
            resolutionRequest.setParams(currentModeName, String.valueOf(currentModeId));
            resolutionRequest.request();
        }
    }

    public void setCurrentFPS(String newFPS) {
        // Same flow as setCurrentResolution, for FPS, with code 1 pending.
        IpcVideoBean newBean = ipcHelper.searchNewFPS(currentModeBean, currentModeName, newFPS);
        if (newBean == null) {
            Log.e("CameraActivity", "Search list return null");
            showToast(getString(R.string.unknown_error));
        } else {
            stopPreview();
            pendingChangeType = 1;
            currentModeBean = newBean;
            currentModeId = currentModeBean.getId();
            resolutionRequest.setParams(currentModeName, String.valueOf(currentModeId));
            resolutionRequest.request();
        }
    }

    public void setImageQuality(int modeId, String key, Object value, int cmdCode, int paramType, int paramMode) {
        // These three methods forward their arguments unchanged to a shared request object, so
        // each call overwrites the previous parameters before sending.
        imageQualityRequest.setParams(modeId, key, value, cmdCode, paramType, paramMode);
        imageQualityRequest.request();
    }

    public void setContinuousNumber(String key, int value) {
        continuousNumberRequest.setParams(key, value);
        continuousNumberRequest.request();
    }

    public void setModeExtra(int paramType, String paramMode, Object paramValue) {
        modeExtraRequest.setParams(paramType, paramMode, paramValue);
        modeExtraRequest.request();
    }

    // videoType 0 is 4:3, otherwise 16:9
    private void updatePlayerHeight(int videoType) {
        // Integer division happens before the multiply. With a width of 1080, 16:9 gives
        // 1080/16=67, then 67*9+4=607; 4:3 gives 1080/4=270, then 270*3+4=814.
        int radix = getResources().getDisplayMetrics().widthPixels;
        int correctHeight;
        if (videoType == 0) {
            correctHeight = 4 + radix / 4 * 3;
        } else {
            correctHeight = 4 + radix / 16 * 9;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlPlayer.getLayoutParams();
        params.height = correctHeight;
        mRlPlayer.setLayoutParams(params);
    }

    private void disableTabs() {
        // Only the shot tab at index 2 stays visible. INVISIBLE keeps the hidden tabs' space, so
        // the shutter does not shift during a shot.
        mTabHost.getTabWidget().getChildTabViewAt(albumTabIndex).setVisibility(View.INVISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(shotModeTabIndex).setVisibility(View.INVISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(3).setVisibility(View.INVISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(4).setVisibility(View.INVISIBLE);
        mCameraSettingIV.setEnabled(false);
    }

    private void enableTabs() {
        mTabHost.getTabWidget().getChildTabViewAt(albumTabIndex).setVisibility(View.VISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(shotModeTabIndex).setVisibility(View.VISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(3).setVisibility(View.VISIBLE);
        mTabHost.getTabWidget().getChildTabViewAt(4).setVisibility(View.VISIBLE);
        FragmentCameraShot fragment = (FragmentCameraShot) getSupportFragmentManager().findFragmentByTag("shot");
        // Settings come back only when the shot fragment exists and reports an SD card, which
        // matches the rule changeToNoSdView sets.
        if (fragment != null && fragment.haveSDCard())
            mCameraSettingIV.setEnabled(true);
    }

    /**
     * Request code 0 is the one onActivityResult checks to refresh after the settings screen
     * returns.
     */
    @OnClick({R.id.iv_camera_setting})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_camera_setting:
                intent = new Intent(this, CameraSettingActivity.class);
                intent.putExtra("current_bean", currentModeBean);
                intent.putExtra("current_mode_id", currentModeId);
                intent.putExtra("current_mode", currentModeName);
                // Both lists are cast to ArrayList for the Parcelable extras, so getList must
                // return ArrayList instances.
                intent.putParcelableArrayListExtra("all_mode_list", (ArrayList<? extends Parcelable>) modeListBean.getList());
                intent.putParcelableArrayListExtra("all_photo_list", (ArrayList<? extends Parcelable>) photoListBean.getList());
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_in_left);
                break;
        }
    }

    /**
     * An empty click handler on the error overlay makes it clickable, so it takes the taps instead
     * of the controls under it.
     */
    @OnClick(R.id.error)
    void blockClick() {
    }

    @OnClick(R.id.v_video_error)
    void onReconnectVideo() {
        // The flag must be set before the Wi-Fi chooser opens, because onResume reads it when the
        // user comes back.
        reconnectPending = true;
        MiscUtils.chooseWifi(this);
    }

    private void initPlayer() {
        // The preview starts at 16:9 height, muted, and layered as a media overlay. The buffer
        // time is 1000 and the connection timeout 30000, and RtspPlayerListener receives the
        // player's events.
        updatePlayerHeight(1);
        mRtspPlayerView.setAudioMute(true);
        mRtspPlayerView.setZOrderMediaOverlay(true);
        mRtspPlayerView.setBufferTime(1000);
        mRtspPlayerView.setConnectionTimeout(30000);
        mRtspPlayerView.setVisibility(View.VISIBLE);
        mRtspPlayerView.setPlayerListener(new RtspPlayerListener(this));
        // A 300 ms fade from opaque to transparent; fillAfter keeps the transparent end state
        // after it finishes, and FlashAnimationListener receives its events.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new FlashAnimationListener(this));
    }

    private void initTabs() {
        // The tags in this map are also fragment tags, and "shot" at index 2 is what
        // findFragmentByTag("shot") looks up throughout the class.
        SparseArray<String> keys = new SparseArray<>();
        keys.put(0, "Album");
        keys.put(1, "ShotMode");
        keys.put(2, "shot");
        keys.put(3, "PhotoMode");
        keys.put(4, "VideoMode");
        LayoutInflater inflater = LayoutInflater.from(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_camera_tab_content);
        Bundle argsAlbum = new Bundle();
        argsAlbum.putString("key", keys.get(albumTabIndex));
        RelativeLayout albumView = (RelativeLayout) inflater.inflate(R.layout.camera_tab_album, null, false);
        albumThumb = (ImageView) albumView.findViewById(R.id.iv_album_thumb);
        albumThumb.setImageResource(R.mipmap.no_image);
        // The album tab gets no fragment class; its click is handled by AlbumOpenClickListener
        // below.
        mTabHost.addTab(mTabHost.newTabSpec(keys.get(albumTabIndex))
                        .setIndicator(albumView), null, argsAlbum
        );

        Bundle argsShotMode = new Bundle();
        argsShotMode.putString("key", keys.get(shotModeTabIndex));
        RelativeLayout shotModeView = (RelativeLayout) inflater.inflate(R.layout.camera_tab_shotmode, null, false);
        mTabHost.addTab(mTabHost.newTabSpec(keys.get(shotModeTabIndex))
                        .setIndicator(shotModeView), FragmentCameraMode.class, argsShotMode
        );

        Bundle argsShotFrag = new Bundle();
        argsShotFrag.putString("key", keys.get(shotTabIndex + 2));
        RelativeLayout shotView = (RelativeLayout) inflater.inflate(R.layout.camera_tab_shot, null, false);
        shotButton = (ImageView) shotView.findViewById(R.id.iv_shot);

        mTabHost.addTab(mTabHost.newTabSpec(keys.get(shotTabIndex + 2))
                        .setIndicator(shotView), FragmentCameraShot.class, argsShotFrag
        );

        Bundle argsPicMode = new Bundle();
        argsPicMode.putString("key", keys.get(3));
        RelativeLayout picModeView = (RelativeLayout) inflater.inflate(R.layout.camera_tab_pic_mode, null, false);
        mTabHost.addTab(mTabHost.newTabSpec(keys.get(3))
                        .setIndicator(picModeView), FragmentCameraPhotoParams.class, argsPicMode
        );

        Bundle argsVidMode = new Bundle();
        argsVidMode.putString("key", keys.get(4));
        RelativeLayout vidModeView = (RelativeLayout) inflater.inflate(R.layout.camera_tab_vidmode, null, false);
        mTabHost.addTab(mTabHost.newTabSpec(keys.get(4))
                        .setIndicator(vidModeView), FragmentCameraVideoParams.class, argsVidMode
        );

        // remove divider
        mTabHost.getTabWidget().setDividerDrawable(null);
        // set background color
        mTabHost.getTabWidget().setBackgroundResource(R.color.color_main_tab_bg);
        View line = new View(this);
        line.setBackgroundResource(R.color.camera_color_line_divider);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineParams);
        mTabHost.addView(line);
        // The shot tab is selected by default, which creates FragmentCameraShot.
        mTabHost.setCurrentTab(shotTabIndex + 2);
        TabWidget widget = mTabHost.getTabWidget();
        // Sets every tab's height from the dimension; the background call inside the loop only
        // repeats the same black color.
        for (int i = 0; i < widget.getTabCount(); i++) {
            View tv = widget.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.camera_tab_height);
            mTabHost.getTabWidget().setBackgroundColor(Color.BLACK);
        }

        // Setting a tab view's click listener replaces the TabWidget's own one, so for tabs 1, 3
        // and 4 the selection depends on TabClickListener, which receives the tab index.
        int[] disabledTabIndeces = new int[]{1, 3, 4};
        for (int i : disabledTabIndeces) {
            mTabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new TabClickListener(this, i));
        }

        mTabHost.getTabWidget().getChildTabViewAt(albumTabIndex).setOnClickListener(new AlbumOpenClickListener(this));

        // The index here is 1 + 1 = 2, the shot tab, so tapping it goes to ShootClickListener
        // rather than a plain tab switch.
        mTabHost.getTabWidget().getChildTabViewAt(shotModeTabIndex + 1).setOnClickListener(new ShootClickListener(this));
    }

    final void startRecordingIfVideo() {
        // Always returns to the shot tab first; only normal, loop and timelapse video send
        // videoStartRequest, and photo modes stop after the switch.
        mTabHost.setCurrentTab(shotTabIndex + 2);
        switch (currentModeName) {
            case "normal_video":
            case "loop_video":
            case "timelapse_video":
                videoStartRequest.request();
                break;
        }
    }

    final void applyModeUi() {
        // Sets the loaded flag even on the early return. With no bean or mode name, it only hides
        // the dialog and leaves the preview stopped.
        modeInfoLoaded = true;
        if (currentModeBean == null || TextUtils.isEmpty(currentModeName)) {
            hideProgressDialog();
            return;
        }
        switch (currentModeName) {
            case "normal_photo":
                mCameraInfoIV.setImageResource(R.mipmap.mode_single_shot_off);
                mCameraFpsTV.setText("");
                shotButton.setImageResource(R.drawable.selector_shot_photo);
                break;
            case "continuous_photo":
                mCameraInfoIV.setImageResource(R.mipmap.mode_burst_shot_off);
                mCameraFpsTV.setText("");
                shotButton.setImageResource(R.drawable.selector_shot_photo);
                // Get mode params for continuous photo
                continuousModeRequest.setParams(currentModeName);
                // Only continuous photo sends a follow-up request for its mode parameters.
                continuousModeRequest.request();
                break;
            case "normal_video":
                mCameraInfoIV.setImageResource(R.mipmap.mode_video_normal_off);
                mCameraFpsTV.setText(String.format("%dfps", currentModeBean.getFps()));
                shotButton.setImageResource(R.drawable.selector_shot_normal_video);
                break;
            case "loop_video":
                mCameraInfoIV.setImageResource(R.mipmap.mode_video_loop_off);
                mCameraFpsTV.setText(String.format("%dfps", currentModeBean.getFps()));
                shotButton.setImageResource(R.drawable.selector_shot_loop_video);
                break;
            case "timelapse_video":
                mCameraInfoIV.setImageResource(R.mipmap.mode_video_delay_off);
                mCameraFpsTV.setText("");
                shotButton.setImageResource(R.mipmap.shot_video_delay_start);
                break;
        }
        // Mode names that match no case above skip the icon changes, but still update resolution
        // and FOV text and start the preview.
        mCameraHdTV.setText(ipcHelper.parseDisplayResolution(currentModeBean));
        mTvFov.setText(ipcHelper.parseIPCFov(currentModeBean.getFov()));
        // Only with no change pending does it jump to the shot tab, so a tab the user opened to
        // make a change stays selected.
        if (pendingChangeType == -1)
            mTabHost.setCurrentTab(shotTabIndex + 2);
        startPreview();
        hideProgressDialog();
    }

    public void changeToStartShotView() {
        // normal_photo has no case, so its shutter icon is left as it was; the tabs and settings
        // are disabled for every mode.
        shotInProgress = true;
        switch (currentModeName) {
            case "continuous_photo":
                shotButton.setImageResource(R.mipmap.shot_photo_stop);
                break;
            case "normal_video":
            case "loop_video":
                shotButton.setImageResource(R.mipmap.shot_video_stop);
                break;
            case "timelapse_video":
                shotButton.setImageResource(R.mipmap.shot_video_delay_stop);
                break;
        }
        disableTabs();
    }

    public void changeToStopShotView() {
        shotInProgress = false;
        // Maps the mode to a code: continuous photo 0, normal video 1, loop 2, timelapse 3,
        // anything else -1. Code -1, which includes normal_photo, leaves the shutter icon
        // unchanged.
        int shotModeInt = 0;
        switch (currentModeName) {
            case "normal_video":
                shotModeInt = 1;
                break;
            case "loop_video":
                shotModeInt = 2;
                break;
            case "continuous_photo":
                shotModeInt = 0;
                break;
            case "timelapse_video":
                shotModeInt = 3;
                break;
            default:
                shotModeInt = -1;
                break;
        }
        switch (shotModeInt) {
            case 0:
                shotButton.setImageResource(R.mipmap.shot_photo_start);
                break;
            case 1:
            case 2:
                shotButton.setImageResource(R.mipmap.shot_video_start);
                break;
            case 3:
                shotButton.setImageResource(R.mipmap.shot_video_delay_start);
                break;
        }
        enableTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK; no refresh is done while a shot runs, so a running
        // shot is not disturbed.
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh after returning from the settings page
        if (!shotInProgress && requestCode == 0 && resultCode == -1) {
            requestCameraState();
        }
    }

    private void updateWifiSignal() {
        // With four levels, calculateSignalLevel returns 0 to 3; level 3 maps to the full icon and
        // 0 to ic_camera_wifi_1.
        int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
        int iconId = 0;
        if (level == 3) {
            iconId = R.mipmap.ic_camera_wifi;
        } else if (level == 2) {
            iconId = R.mipmap.ic_camera_wifi_3;
        } else if (level == 1) {
            iconId = R.mipmap.ic_camera_wifi_2;
        } else if (level == 0) {
            iconId = R.mipmap.ic_camera_wifi_1;
        }
        mIvWifi.setImageResource(iconId);
        // Queues message 1 for 60 s, and ActivityHandler calls this method again, forming the
        // Wi-Fi loop.
        messageHandler.sendEmptyMessageDelayed(1, 60000);
    }

    void updatePowerView(BatteryStatus bean) {
        // The external battery row is shown only when haveOut reports one; the main battery is
        // always shown.
        if (bean.haveOut()) {
            mRlPowerOut.setVisibility(View.VISIBLE);
            // The percent sign is passed as an argument, so a level of 80 renders as "80%".
            mTvPowerValueOut.setText(String.format("%d%s", bean.getVbat_out(), "%"));
            mIvPowerOut.setImageResource(getPowerIcon(bean.getVbat_out(), bean.isCharge()));
        } else {
            mRlPowerOut.setVisibility(View.GONE);
        }
        mTvPowerValue.setVisibility(View.VISIBLE);
        int inVbat = bean.getVbat_in();
        mTvPowerValue.setText(String.format("%d%s", inVbat, "%"));
        mIvCharge.setImageResource(getPowerIcon(inVbat, bean.isCharge()));
        if (bean.isCharge()) {
            mTvPowerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.power_charging, 0);
        } else {
            mTvPowerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Ranges: 15 or less is power_0 whether or not charging, 16–25 level 1, 26–50 level 2, 51–75
     * level 3 and 76–100 level 4. For example, 60 while charging gives power_c_3. Values above 100
     * return 0.
     */
    private int getPowerIcon(int vbat, boolean onCharge) {
        int icon = 0;
        if (vbat <= 15) {
            icon = R.mipmap.power_0;
        } else if (vbat > 15 && vbat <= 25) {
            icon = onCharge ? R.mipmap.power_c_1 : R.mipmap.power_1;
        } else if (vbat > 25 && vbat <= 50) {
            icon = onCharge ? R.mipmap.power_c_2 : R.mipmap.power_2;
        } else if (vbat > 50 && vbat <= 75) {
            icon = onCharge ? R.mipmap.power_c_3 : R.mipmap.power_3;
        } else if (vbat > 75 && vbat <= 100) {
            icon = onCharge ? R.mipmap.power_c_4 : R.mipmap.power_4;
        }
        return icon;
    }

    /**
     * Built when the activity is constructed, so its messages run on the thread that created the
     * activity.
     */
    private ActivityHandler messageHandler = new ActivityHandler(this);

    /**
     * Holds the activity through a WeakReference, so delayed messages up to 5 minutes out do not
     * keep a destroyed activity alive. Message 1 refreshes Wi-Fi and message 2 refreshes battery.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<CameraActivity> activityRef;

        ActivityHandler(CameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            CameraActivity activity = activityRef.get();
            if (activity == null)
                return;
            if (msg.what == 1) {
                activity.updateWifiSignal();
            } else if (msg.what == 2) {
                activity.updateBatteryStatus();
            }
        }
    }

    private void updateBatteryStatus() {
        // Sends the power query now and queues message 2 for 300000 ms (5 minutes), forming the
        // battery loop.
        powerStatusRequest.request();
        messageHandler.sendEmptyMessageDelayed(2, 300000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native player and cancels each of the fifteen requests built in
        // initRequests, so no callback reaches this activity after it is destroyed.
        mediaListRequest.cancel();
        mRtspPlayerView.cleanUp();
        videoStartRequest.cancel();
        statusRequest.cancel();
        settingsRequest.cancel();
        cameraReadyRequest.cancel();
        getModeRequest.cancel();
        resolutionRequest.cancel();
        modeRequest.cancel();
        powerStatusRequest.cancel();
        imageQualityRequest.cancel();
        continuousModeRequest.cancel();
        continuousNumberRequest.cancel();
        modeExtraRequest.cancel();
        shotStateRequest.cancel();
        storageRequest.cancel();
    }
}
