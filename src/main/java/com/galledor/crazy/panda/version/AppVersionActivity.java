/*
 * Shows the installed app version and the camera firmware version, and prompts for upgrades.
 * onCreate starts an upgrade check whose subscriber holds this activity; the package-visible show
 * methods fill in and show the one AlertDialog built in onCreate. The firmware line first shows
 * the version stored in SettingsPrefs, and only when one exists does it ask the device for fresh
 * info, which onIPCReturn stores and displays.
 */
package com.galledor.crazy.panda.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.request.DeviceInfoRequest;
import com.galledor.crazy.panda.ipc.service.bean.DeviceInfo;
import com.galledor.crazy.panda.util.SettingsPrefs;

public class AppVersionActivity extends BaseIpcActivity implements IPCCommand.ResultCallback {

    @BindView(R.id.tv_app_version)
    TextView mAppVersion;
    @BindView(R.id.tv_firmware_version)
    TextView mFirmwareVersion;

    private DeviceInfoRequest ipcRequest;

    /**
     * Shared by both upgrade prompts and nulled in onDestroy, so neither show method may run after
     * that.
     */
    AlertDialog dialog;

    @Override
    protected int initViews() {
        return R.layout.activity_app_version;
    }

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.app_version_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAppUpgrade();
        // Both show methods dereference this dialog, so an upgrade result must arrive only after
        // this line has run.
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!=null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    protected void initViews4() {
        try {
            // Only versionName is read; if this app's own package cannot be found, the text stays
            // as the layout left it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mAppVersion.setText(String.format("V%s", packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When no version is stored, no device request is sent and the unconnect string is shown.
        if (TextUtils.isEmpty(SettingsPrefs.getIPCVersion())) {
            mFirmwareVersion.setText(R.string.unconnect);
        } else {
            mFirmwareVersion.setText(SettingsPrefs.getIPCVersion());
            ipcRequest = new DeviceInfoRequest(this);
            // This activity implements IPCCommand.ResultCallback, and onIPCReturn handles the
            // reply.
            ipcRequest.request();
        }
    }

    @Override
    public void onIPCReturn(int cmd, boolean supportCmd, Object data, String errMsg) {
        // An unsupported command or null data leaves the stored version and the text as they were.
        if (supportCmd && data != null) {
            DeviceInfo mDeviceInfo = (DeviceInfo) data;
            SettingsPrefs.setIPCVersion(mDeviceInfo.getSoft());
            // Reading the value back after saving it keeps the text in step with what
            // SettingsPrefs now holds.
            if (TextUtils.isEmpty(SettingsPrefs.getIPCVersion())) {
                mFirmwareVersion.setText(R.string.unconnect);
            } else {
                mFirmwareVersion.setText(SettingsPrefs.getIPCVersion());
            }
        }
    }


    private void checkAppUpgrade() {

        //version check
        CheckUpgradeApi mCheckUpgradeApi = new CheckUpgradeApi(this);
        mCheckUpgradeApi.checkUpgrade().compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(new CheckUpgradeSubscriber(this));

    }

    void showAppUpgradeDialog(CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo){
        if (appUpgradeInfo!=null){
            dialog.setTitle(getString(R.string.app_upgrade_title));
            dialog.setMessage(appUpgradeInfo.getDescription());
            AppUpgradeClickListener appUpgradeClickListener = new AppUpgradeClickListener(this, appUpgradeInfo);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.upgrade_rightnow),appUpgradeClickListener);
            // When isforce is 1, only the upgrade button is added and back-press cancelling is
            // turned off; any other value also adds a later button and allows cancelling.
            if (appUpgradeInfo.getIsforce()==1){

                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }else {
                DismissDialogListener dismissDialogListener = new DismissDialogListener(this);
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.upgrade_later),dismissDialogListener);
                dialog.show();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
        }

    }

    void showIpcUpgradeDialog(CheckUpgradeDataBean.IpcBean ipcBean){
        if (ipcBean!=null){
            // The package info is saved as JSON before the prompt appears, so it is kept even if
            // the user picks later.
            SettingsPrefs.setLatestIpcPkgInfo(JSON.toJSONString(ipcBean));
            dialog.setTitle(getString(R.string.ipc_upgrade_title_tips));
            dialog.setMessage(ipcBean.getDescription());
            StartIpcUpgradeListener startIpcUpgradeListener = new StartIpcUpgradeListener(this, ipcBean);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.upgrade_rightnow),startIpcUpgradeListener);
            CancelDialogListener cancelDialogListener = new CancelDialogListener(this);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.upgrade_later),cancelDialogListener);
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

    }
}
