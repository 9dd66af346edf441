/*
 * Base activity for screens that talk to the IPC device. It binds to the device through the
 * current Wi-Fi network and turns connection results and push messages from the EventBus into
 * overridable hook methods. Subclasses supply the layout id through initViews and finish setup in
 * initViews4; onCreate calls both. Connection results reach the hooks only while resumed is true,
 * which is between onResume and onPause. connectIpc, the reconnect dialog and startTimeout form
 * the connect flow.
 */
package com.galledor.crazy.panda.common.activity;

import android.app.ProgressDialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCStatus;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.ipc.base.PushMessageEvent;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 连接车机IPC的Activity基类，实现了对车机IPC的基本操作，包括连接
 */

public abstract class BaseIpcActivity extends BaseActivity {

    protected IpcManager ipcClient;
    private WifiManager wifiManager;
    @BindView(R.id.tv_Title)
    public TextView mTvTitle;

    protected String getTitleText() {
        return "";
    }

    protected void setTitle2(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Returns true only when Wi-Fi is enabled, connection info exists, IpcManager is not resuming
     * and tryAdaptName accepts the current SSID. Only in that case is bind called with the SSID.
     * Both Wi-Fi failures show a toast, while the other false paths are silent.
     */
    protected boolean bindToWifiIpc() {

        boolean isConnected = false;
        if (WifiManager.WIFI_STATE_ENABLED != wifiManager.getWifiState()) {
            showToast(getString(R.string.wifi_is_not_enable));
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();

            if (info == null) {
                showToast(getString(R.string.wifi_is_not_enable));
            } else {
                IpcManager ipcManager = IpcManager.getInstance();
                if (!ipcManager.isResuming() && ipcManager.tryAdaptName(info.getSSID())) {
                    ipcManager.bind(info.getSSID());
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    protected abstract int initViews();

    protected abstract void initViews4();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ipcClient = IpcManager.getInstance();
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // The layout must be set before ButterKnife.bind, which looks up mTvTitle and the back
        // view in it. setTitle2 depends on that binding, so it runs after it.
        setContentView(initViews());
        ButterKnife.bind(this);
        // 注册事件总线
        EventBus.getDefault().register(this);

        setTitle2(getTitleText());

        initViews4();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onIPCConnect(IPCStatus ipcstatus) {
        // Results that arrive while the activity is paused are dropped, not queued.
        if (resumed) {
            if (ipcstatus.success) {
                onIpcConnected();
            } else {
                onIpcConnectFailed(ipcstatus.message);
            }
        }
    }

    protected void onIpcConnected() {
    }

    /**
     * An empty message shows device_disconnect, and any non-empty message shows the generic
     * connect_ipc_failed text rather than the message itself.
     */
    protected void onIpcConnectFailed(String message) {
        if (TextUtils.isEmpty(message)) {
            showToast(getString(R.string.device_disconnect));
        } else {
            showToast(R.string.connect_ipc_failed);
        }
    }

    @Subscribe
    public void onIPCPush(PushMessageEvent pushEvent) {
        if (pushEvent == null) {
            return;
        }
        if (pushEvent.getBean() == null) {
            return;
        }

        // Switching on a null topic throws NullPointerException. The same happens when status, sd
        // or on_change events carry null content, because their handlers also switch on strings.
        // Unknown topics are ignored.
        String topic = pushEvent.getBean().getTopic();
        switch (topic) {
            case "status":
                handleStatus(pushEvent.getBean().getContent());
                break;
            case "sd":
                handleSdEvent(pushEvent.getBean().getContent());
                break;
            case "on_change":
                handleChangeEvent(pushEvent.getBean().getContent());
                break;
            case "on_file_create":
                onFileCreated(pushEvent.getBean().getContent());
                break;
            case "on_file_delete":
                onFileDeleted(pushEvent.getBean().getContent());
                break;
            case "on_file_error":
                onFileError(pushEvent.getBean().getContent());
                break;
            default:
                break;
        }
    }

    protected void onFileDeleted(String name) {
    }

    protected void onFileError(String content) {
    }

    protected void onFileCreated(String name) {
    }

    private void handleStatus(String content) {
        switch (content) {
            case "recording":
                ipcStartRecording();
                break;
            case "idle":
                onIpcIdle();
                break;
            default:
                break;
        }
    }

    protected void onIpcIdle() {
    }

    protected void ipcStartRecording() {
    }

    private void handleChangeEvent(String content) {
        // sleep matches but runs no hook. photo_continuous and image_quality share one hook, as do
        // ipc_mode and ipc_mode_conf.
        switch (content) {
            case "restore":
                onRestore();
                break;
            case "sleep":
                break;
            case "photo_continuous":
            case "image_quality":
                onImageQualityChanged();
                break;
            case "ipc_mode":
            case "ipc_mode_conf":
                onModeChanged();
                break;
        }
    }

    protected void onRestore() {
    }

    protected void onModeChanged() {
    }

    protected void onImageQualityChanged() {
    }

    private void handleSdEvent(String content) {
        switch (content) {
            case "plugin":
                sdPlugIn();
                break;
            case "plugout":
                sdPlugOut();
                break;
            case "format_start":
                onSdFormatStart();
                break;
            case "format_end":
                onSdFormatEnd();
                break;

        }
    }

    protected void onSdFormatEnd() {
    }

    protected void onSdFormatStart() {
    }

    protected void sdPlugIn() {
    }

    protected void sdPlugOut() {
    }

    public void showReconnectDialog() {
        // Confirm dismisses the dialog and runs connectIpc again through RetryConnectListener;
        // cancel only dismisses it.
        new AlertDialog.Builder(this).setTitle(R.string.connect_ipc_failed)
                .setMessage(R.string.reconnect)
                .setPositiveButton(R.string.confirm, new RetryConnectListener(this))
                .setNegativeButton(com.rd.xpkuisdk.R.string.cancel, new DismissDialogListener(this)).create().show();

    }

    public ProgressDialog progressDialog;

    protected void connectIpc() {
        // The progress dialog and the timeout start only after bind has actually been called.
        if (bindToWifiIpc()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.connect), getString(R.string.connecting), true);
            startTimeout();
        }
    }

    /**
     * Called once binding has started and the connecting dialog shows; subclasses that wait for
     * the camera arm their timeout here.
     */
    protected void startTimeout() {
    }

    /**
     * A connection attempt did not bind the camera: offers to try again.
     */
    public void handleConnectFailure() {
        showReconnectDialog();
    }

    protected boolean resumed;

    @OnClick(R.id.iv_back)
    void onBackButtonPressed() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before onResumeHook, so a connection started by the hook already has its result
        // accepted by onIPCConnect.
        resumed = true;
        ZhugeSDK.getInstance().init(getApplicationContext());
        onResumeHook();
    }

    /**
     * Runs at the end of onResume.
     */
    protected void onResumeHook() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
}
