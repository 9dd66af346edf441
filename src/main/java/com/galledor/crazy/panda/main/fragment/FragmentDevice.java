/*
 * Runs the camera tab. It shows whether IpcManager reports a bound camera, binds automatically
 * when the connected Wi-Fi SSID is accepted by tryAdaptName, and offers a pending camera upgrade
 * or a running live. onCreateView binds the views, registers with EventBus, builds the progress
 * dialog and the main-looper handler, and reads cached upgrade info once storage permission is
 * held. onResume starts the automatic bind, and the IPCStatus event later refreshes the views and
 * closes the progress dialog. A single AlertDialog instance is reused for both the upgrade prompt
 * and the live prompt, so showing one reconfigures the instance the other may be using.
 */
package com.galledor.crazy.panda.main.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.camera.CameraActivity;
import com.galledor.crazy.panda.camera.IPCHelpActivity;
import com.galledor.crazy.panda.camera.IPCHowToConnectActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.ipc.base.IPCStatus;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.live.StartLiveActivity;
import com.galledor.crazy.panda.live.api.LiveApi;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.util.FileUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;
import com.galledor.crazy.panda.version.IpcUpgradeChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FragmentDevice extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Set in onCreateView by casting getActivity(), so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private MainActivity mainActivity;

    @BindView(R.id.tv_tip)
    TextView mTip;

    @BindView(R.id.tv_connect_ipc_desc)
    TextView mDesc;
    @BindView(R.id.tv_ipc_name)
    TextView mName;
    @BindView(R.id.btn_connect)
    Button mBtn;

    @BindView(R.id.iv_devie_thumb)
    ImageView mIvThumb;

    @BindView(R.id.tv_live)
    TextView mLiveTV;

    private WifiManager wifiManager;
    /**
     * Bound to the main looper, so messages posted from the background reachability thread are
     * handled on the UI thread.
     */
    Handler handler;
    String ssid;
    protected ProgressDialog progressDialog;
    /**
     * Shared by loadUpgradeInfo and showLiveHintDialog. It is created lazily by whichever needs it
     * first and reset to null in onDestroyView, so a recreated view gets a dialog built on the
     * current context.
     */
    AlertDialog alertDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreateView, which can run several times per instance. It is
        // guarded with isRegistered, so this single unregister balances it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Re-armed on every view creation. onActivityResult can turn it off, which stops
        // onHiddenChanged from reloading live details.
        shouldRefresh = true;
        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        ButterKnife.bind(this, rootView);
        String marquee = SettingsPrefs.getMarquee();
        if (!TextUtils.isEmpty(marquee)) {
            mTip.setText(marquee);
        }
        // A marquee TextView scrolls only while selected, so this starts the tip text moving.
        mTip.setSelected(true);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        initProgressDialog();
        // Message 1 closes the connecting dialog (a 10 second timeout when the bind result never
        // arrives); 2 and 3 come from ReachabilityCheckTask (see DeviceHandlerCallback).
        handler = new Handler(Looper.getMainLooper(), new DeviceHandlerCallback(this));
        // Without the permission, a request is fired instead, and loadUpgradeInfo runs later from
        // onPermissionsGranted.
        if (checkStoragePermission()) loadUpgradeInfo();
        return rootView;
    }
    private boolean shouldRefresh;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CPApplication app = CPApplication.getApp();
            // Reloads live details only when the tab becomes visible, the user is logged in and no
            // canceled request 1 has cleared shouldRefresh.
            if (app.isLogin() && shouldRefresh) loadLiveDetail();
        }
    }

    private void loadUpgradeInfo() {
        String strIpcUpgradeData = SettingsPrefs.getLatestIpcPkgInfo();
        // An empty cached string means there is no package info to offer, so no dialog is shown.
        if (!TextUtils.isEmpty(strIpcUpgradeData)) {
            CheckUpgradeDataBean.IpcBean ipcBean
                    = JSON.parseObject(strIpcUpgradeData, CheckUpgradeDataBean.IpcBean.class);
            if (IpcUpgradeChecker.shouldIPCUpgrade(ipcBean)) {
                String btText
                        = ipcBean.getIsforce() == 1 ? getString(R.string.upgrade_rightnow_force) : getString(R.string.upgrade_rightnow);
                if (null == alertDialog) {
                    alertDialog = new AlertDialog.Builder(getContext()).create();
                }
                // The shared instance may be showing the live prompt, so it is closed before its
                // title, message and buttons are replaced.
                if (alertDialog.isShowing()) alertDialog.dismiss();
                alertDialog.setTitle(getString(R.string.ipc_upgrade_title_tips));
                alertDialog.setMessage(ipcBean.getDescription());

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, btText, new UpgradeConfirmListener(this, ipcBean));
                // For a forced upgrade, no "later" button is added here, and neither back press
                // nor an outside touch closes the dialog.
                if (ipcBean.getIsforce() == 1) {
                    alertDialog.show();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                } else {
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.upgrade_later), new IgnoreUpgradeListener(this));
                    alertDialog.show();
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    private boolean checkStoragePermission() {
        String[] pms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), pms)) {
            FileUtils.createIPCPkgPath();
            return true;
        } else {
            // Request code 100 is the one onPermissionsGranted checks. The platform result is
            // routed back through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, getString(R.string.grant_external_store_permission), 100, pms);
            return false;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            FileUtils.createIPCPkgPath();
            loadUpgradeInfo();
        }
    }

    /**
     * Nothing happens on denial. The upgrade prompt is skipped until a later onCreateView finds
     * the permission granted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted or
        // onPermissionsDenied callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void loadLiveDetail() {
        LiveApi api = new LiveApi(getActivity());
        // The reply goes to LiveCreateSubscriber, which is handed this fragment so it can call
        // back into it, for example through showLiveHintDialog.
        api.getLiveDetailData().compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LiveCreateSubscriber(this));
    }

    /**
     * Offers to resume the user's running live, whose camera answers at liveHost. "Terminate"
     * deletes the live (DeleteLiveClickListener), and the dialog cannot be dismissed any other way.
     */
    final void showLiveHintDialog(final String liveHost) {
        if (null == alertDialog) {
            alertDialog = new AlertDialog.Builder(getContext()).create();
        }
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setTitle(getString(R.string.hint));
        alertDialog.setMessage(getString(R.string.live_hint_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.proceed_live), new DeviceDialogConfirmListener(this, liveHost));

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.terminate_live), new DeleteLiveClickListener(this));

        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs off the main thread. ReachabilityCheckTask probes liveHost and posts 3 (answers) or 2
     * (does not) to handler, whose DeviceHandlerCallback opens the live screen for the live id in
     * ssid, as anchor only when the camera answered.
     */
    final void startLiveAsync(String liveHost) {
        new Thread(new ReachabilityCheckTask(this, liveHost)).start();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.connect));
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user can back out of waiting. The bind and the delayed message 1
        // still proceed.
        progressDialog.setCancelable(true);
    }

    private void updateIpcViews() {
        IpcManager ipcManager = IpcManager.getInstance();
        // Bound: a green "go to album" button, the description hidden and a dot beside the name.
        // Otherwise: a bordered "how to connect" button and the description shown.
        if (ipcManager.isIpcBound()) {
            mBtn.setText(R.string.go_to_album);
            mBtn.setBackgroundResource(R.color.color_main_green);
            mBtn.setTextColor(Color.WHITE);
            mDesc.setVisibility(View.GONE);
            mName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_green));
            mName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.shap_dot_ipcname), null, null, null);
            mIvThumb.setImageResource(R.mipmap.camera_state_red);
        } else {
            mBtn.setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_light));
            mBtn.setBackgroundResource(R.drawable.shap_rectangle_button_border);
            mBtn.setText(R.string.how_to_connect);
            mDesc.setVisibility(View.VISIBLE);
            mName.setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_light));
            mName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mIvThumb.setImageResource(R.mipmap.camera_state_black);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateIpcViews();
        // Auto-connect runs only while this tab is the selected one in MainActivity.
        if (mainActivity.isDeviceFragmentSelected()) {
            IpcManager ipcManager = IpcManager.getInstance();
            // No new bind while one exists or IpcManager reports it is resuming.
            if (ipcManager.isIpcBound() || ipcManager.isResuming()) {
                return;
            }
            if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null == wifiInfo) return;
                // On Android, getSSID may return the name wrapped in double quotes. It is passed
                // unchanged to both tryAdaptName and bind.
                if (ipcManager.tryAdaptName(wifiInfo.getSSID())) {
                    progressDialog.show();
                    // Timeout for the bind: after 10000 ms, message 1 closes the dialog if no
                    // IPCStatus event has closed it first.
                    handler.sendEmptyMessageDelayed(1, 10000);
                    ipcManager.bind(wifiInfo.getSSID());
                }
                // Runs whenever Wi-Fi is enabled, whether or not the SSID matched a camera.
                loadLiveDetail();
            }
        }
    }

    @OnClick(R.id.btn_connect)
    void onConnect() {
        IpcManager ipcManager = IpcManager.getInstance();
        // The same button acts as "go to album" or "how to connect", matching the text
        // updateIpcViews gave it.
        if (ipcManager.isIpcBound()) {
            startActivity(new Intent(getContext(), CameraActivity.class));
        } else {
            startActivity(new Intent(getContext(), IPCHowToConnectActivity.class));
        }
    }


    @OnClick(R.id.iv_device_help)
    void onHelp() {
        startActivity(new Intent(getContext(), IPCHelpActivity.class));
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onIPCConnect(IPCStatus ipcStatus) {
        updateIpcViews();
        // A failed connection also closes the shared alert dialog, whichever prompt it holds.
        if (!ipcStatus.success && null != alertDialog && alertDialog.isShowing())
            alertDialog.dismiss();
        if (isResumed()) {
            // The toast appears only when the progress dialog is still up, meaning the bind was
            // started from onResume and has not timed out.
            if (!ipcStatus.success && progressDialog.isShowing()) {
                mainActivity.showToast(R.string.connect_ipc_failed);
            }
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != alertDialog) {
            if (alertDialog.isShowing()) alertDialog.dismiss();
            // Cleared so the next prompt builds a dialog on the new view's context, not on the one
            // being destroyed.
            alertDialog = null;
        }
    }

    @OnClick(R.id.tv_live)
    public void liveClicked() {
        Intent it = new Intent();
        it.setClass(getActivity(), StartLiveActivity.class);
        getActivity().startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals Activity.RESULT_CANCELED. A canceled request 1 disables the
        // live-detail reload in onHiddenChanged until onCreateView runs again.
        if (requestCode == 1 && resultCode == 0) {
            shouldRefresh = false;
        }
    }
}
