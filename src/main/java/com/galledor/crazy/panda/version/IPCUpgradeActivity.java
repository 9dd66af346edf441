/*
 * Screen that downloads a camera firmware package to external storage and then sends it to the
 * connected camera. One integer state drives the single action button. When nothing is downloaded,
 * a tap starts FileDownloadAndroidService, and progress and failure come back as EventBus
 * DownloadProgress and FailFlag events. When a package is downloaded, a tap runs IpcUpgradeChecker
 * and then an IpcUpgradeTask, whose replies arrive in onIPCReturn. onResume works out the idle
 * state again from whether the package file exists, so the intent extras must already be loaded in
 * onCreate. onDestroy undoes what the screen set up: the EventBus registration, the service
 * binding, a running upgrade and the failure dialog.
 */
package com.galledor.crazy.panda.version;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.event.DownloadProgress;
import com.galledor.crazy.panda.event.FailFlag;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.ipc.request.IpcUpgradeTask;
import com.galledor.crazy.panda.util.CacheUtils;
import com.galledor.crazy.panda.util.FileUtils;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class IPCUpgradeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, IPCCommand.ResultCallback{
    final String TAG = "IPCUpgradeActivity";

    @BindView(R.id.headerbar_ipc_upgrade) HeaderBar mIpcUpgradeHeaderbar;
    @BindView(R.id.tv_download) TextView mDownloadTV; // 下载按钮
    @BindView(R.id.tv_ipc_download_state) TextView mIpcDownloadStateTV;
    @BindView(R.id.tv_ipc_version) TextView mIpcVersionTV;
    @BindView(R.id.tv_ipc_pkg_size) TextView mIpcPkgSizeTV;
    @BindView(R.id.tv_ipc_info) TextView mIpcInfoTV;
    @BindView(R.id.layout_upgrading) LinearLayout mUpgradingLayout;
    @BindView(R.id.iv_camera) ImageView mCameraIV;

    /**
     * These codes are only compared for equality, never ordered or shown to the user.
     */
    private final int STATE_NOT_DOWNLOADED = 100001; // 初始状态
    private final int STATE_DOWNLOADING = 100002; // 下载中
    private final int STATE_DOWNLOADED = 100003; // 已下载
    private final int STATE_CHECKING = 100004; // 请求升级
    private final int STATE_UPGRADING = 100005; // 升级中
    private final int STATE_UPGRADE_DONE = 100006; // 升级完成

    /**
     * Firmware entry from the "ipc_bean" extra. Its version string also serves as the package file
     * name.
     */
    private CheckUpgradeDataBean.IpcBean ipcBean;
    private String currSoftwareVersion; // 行车记录仪当前版本
    private String currHdType; // 行车记录仪当前硬件类型

    /**
     * Starts at 0, which matches no STATE_ code, until refreshView sets it. A tap in that window
     * falls through every branch of onClick and does nothing.
     */
    private int state;
    /**
     * Ends in "/", so savePath + fileName names the same file as new File(savePath, fileName).
     */
    private String savePath;
    private String fileName;

    /**
     * Created only when an upgrade is requested. onDestroy cancels it only while the state is
     * STATE_UPGRADING.
     */
    IpcUpgradeTask upgradeTask;
    /**
     * Created lazily by showUpgradeFailDialog and reused by later calls. onDestroy dismisses it
     * and clears it.
     */
    AlertDialog upgradeFailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_upgrade);
        ButterKnife.bind(this);
        // Registering here lets the two @Subscribe handlers below receive download events until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Must run before onResume, because refreshView reads ipcBean, savePath and fileName.
        loadIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The return value is ignored here. The call creates the package directory if permission
        // is already held, or starts a permission request if it is not.
        checkStoragePermission();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Only an upgrade still in flight is cancelled. A finished task or one that never started
        // is left alone.
        if(state == STATE_UPGRADING && upgradeTask != null) {
            upgradeTask.cancel();
        }
        EventBus.getDefault().unregister(this);
        // serviceBound is set only after bindService in onClick. Unbinding a connection that was
        // never bound makes Android throw IllegalArgumentException.
        if(serviceBound) {
            unbindService(serviceConnection);
        }

        // Dismissing a showing dialog before the activity goes away avoids leaking its window.
        if(upgradeFailDialog != null) {
            if(upgradeFailDialog.isShowing()) {
                upgradeFailDialog.dismiss();
            }
            upgradeFailDialog = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_download)
    public void onClick() {
        if(state == STATE_NOT_DOWNLOADED) {
            // 开启下载
            if(NetworkUtils.isNetworkConnected(this)) {
                // While the camera link is bound, the download is refused and a notice is shown
                // instead.
                if(IpcManager.getInstance().isIpcBound()) {
                    ToastUtils.showToast(R.string.network_is_ipc);
                }else if(checkStoragePermission()) {
                    // Set before the service starts, so repeated taps land in the
                    // STATE_DOWNLOADING branch, which does nothing.
                    state = STATE_DOWNLOADING;
                    // 开启下载服务
                    Intent startIntent = new Intent(this, FileDownloadAndroidService.class);
                    // These extra keys must stay in step with those read by the service they are
                    // sent to.
                    startIntent.putExtra("fileUrl", ipcBean.getFileurl());
                    startIntent.putExtra("fileSavePath", savePath);
                    startIntent.putExtra("fileSaveName", fileName);
                    startIntent.putExtra("currCamSoftwareVersion", currSoftwareVersion);
                    startIntent.putExtra("currCamHDtype", currHdType);
                    // Started so the download runs on its own, and also bound with
                    // BIND_AUTO_CREATE. A started service keeps running after onDestroy unbinds.
                    startService(startIntent);
                    bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }
            }else {
                ToastUtils.showToast(R.string.network_error);
            }
        }else if(state == STATE_DOWNLOADING) {
            return;
        }else if(state == STATE_DOWNLOADED) {
            // STATE_CHECKING lasts only during the synchronous checks below. Every path out sets
            // STATE_DOWNLOADED or STATE_UPGRADING.
            state = STATE_CHECKING;
            // The checker shows its own toast for a missing package or an MD5 mismatch. It returns
            // silently on a device mismatch, on a version that is not newer, or when a value is
            // empty.
            if(!IpcUpgradeChecker.shouldIPCUpgrade(ipcBean)) {
                state = STATE_DOWNLOADED;
                return;
            }

            if(!IpcManager.getInstance().isIpcBound()) {
                ToastUtils.showToast(R.string.camera_not_connected);
                mDownloadTV.setText(getString(R.string.install_new_ipc_pkg));
                state = STATE_DOWNLOADED;
            }else {
                // The activity implements IPCCommand.ResultCallback and is handed to the task. The
                // task's replies are handled in onIPCReturn.
                upgradeTask = new IpcUpgradeTask(this);
                // This is the same path IpcUpgradeChecker just verified, as long as both build the
                // directory string the same way.
                upgradeTask.setParams(savePath + fileName);
                upgradeTask.request();
                state = STATE_UPGRADING;
            }
        }else if(state ==STATE_UPGRADING){

        }else if(state == STATE_UPGRADE_DONE) {

        }else if(state == STATE_CHECKING){
            // no-op
        }
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        currSoftwareVersion = intent.getStringExtra("curr_cam_software_version");
        currHdType = intent.getStringExtra("curr_cam_ipc_hd_type");
        // Set as a Serializable extra by StartIpcUpgradeListener.
        ipcBean = (CheckUpgradeDataBean.IpcBean) intent.getSerializableExtra("ipc_bean");
        // Must match the directory string IpcUpgradeChecker builds. If the two differ, the checker
        // reports the package as missing.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "CrazyPandaPkg/";
        // Naming the file after the version gives each version its own file, so an older download
        // never looks like the current package.
        fileName = ipcBean.getVersion();
    }

    private void refreshView() {
        // The listener is set again on every resume. That is harmless, because it replaces the
        // previous one.
        mIpcUpgradeHeaderbar.setOnLeftClickListener(new CloseActivityListener(this));

        // Without a bean the texts stay as they are and state keeps its earlier value.
        if(ipcBean == null) return;

        mIpcVersionTV.setText(getString(R.string.ipc_version_info, ipcBean.getVersion()));
        mIpcInfoTV.setText(ipcBean.getDescription());
        mIpcPkgSizeTV.setText(CacheUtils.getFormatSize(Double.valueOf(ipcBean.getFilesize())));

        // A download or upgrade under way or done keeps its state; only an idle one reads the disk.
        if(state == STATE_DOWNLOADING || state == STATE_UPGRADING || state == STATE_UPGRADE_DONE) return;
        // 检查是否已经下载
        boolean isDownloaded = new File(savePath, fileName).exists();
        // Any file at the path counts as downloaded, whatever its size. Whether the file is
        // complete and its MD5 is right is checked only later, by IpcUpgradeChecker.
        if(isDownloaded) {
            state = STATE_DOWNLOADED;
            // save last download cam info
            String hdType = SettingsPrefs.getLatestIpcDownloadCamHDtype();
            String version = SettingsPrefs.getLatestIpcDownloadCamVerion();
            // Camera info is saved only when nothing is stored yet, so an existing record is kept.
            // IpcUpgradeChecker later requires that record to match the live camera.
            if(TextUtils.isEmpty(hdType) || TextUtils.isEmpty(version)) {
                SettingsPrefs.setLatestIpcDownloadCamVersion(currSoftwareVersion);
                SettingsPrefs.setLatestIpcDownloadCamHDtype(currHdType);
            }
        }
        else {
            state = STATE_NOT_DOWNLOADED;
        }

        // At this point state is always one of the two idle states that updateButtonState labels.
        updateButtonState();
    }

    /**
     * Returns true and makes sure the package directory exists when both storage permissions are
     * held. Otherwise it starts a request with code 100 and returns false, and the outcome arrives
     * in onPermissionsGranted or onPermissionsDenied.
     */
    private boolean checkStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if(EasyPermissions.hasPermissions(this, permissions)) {
            FileUtils.createIPCPkgPath();
            return true;
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.grant_external_store_permission),
                    100, permissions);
            return false;
        }
    }

    /**
     * Only the two idle states change the texts. In any other state, the labels set by the event
     * handlers stay.
     */
    private void updateButtonState() {
        if(state == STATE_DOWNLOADED) {
            mIpcDownloadStateTV.setText(getString(R.string.downloaded));
            mDownloadTV.setText(getString(R.string.install_new_ipc_pkg));
        }else if(state == STATE_NOT_DOWNLOADED) {
            mIpcDownloadStateTV.setText(getString(R.string.not_download));
            mDownloadTV.setText(getString(R.string.download_new_ipc_pkg));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + list.size());
        // The tap that triggered the request returned false without downloading, so only the
        // directory is created here. The user must tap again.
        FileUtils.createIPCPkgPath();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + list.size());
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            Toast.makeText(this, getString(R.string.grant_external_store_permission_permanently_denied), Toast.LENGTH_SHORT).show();
            // Downloads cannot proceed without storage, so the screen closes instead of asking
            // again on the next onResume.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadProgress event){
        if(event.isDownloadedAll()) {
            mDownloadTV.setText(getString(R.string.install_new_ipc_pkg));
            state = STATE_DOWNLOADED;
            mIpcDownloadStateTV.setText(getString(R.string.downloaded));
        }else {
            state = STATE_DOWNLOADING;
            // The cast truncates, so a fraction of 0.457 shows as 45%.
            int percent = (int) (event.getDownloadPercent() * 100.0F);
            mDownloadTV.setText(getString(R.string.file_downloading_progress, percent + "%"));
            mIpcDownloadStateTV.setText(getString(R.string.file_downloading));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFail(FailFlag dn){
        // Returns to the not-downloaded state so the next tap restarts the download. A
        // FailFlag(false) is ignored.
        if(dn.isFail()) {
            state = STATE_NOT_DOWNLOADED;
            showToast(getString(R.string.download_error));
            updateButtonState();
        }
    }

    @Override
    public void onIPCReturn(int command, boolean hasMore, Object result, String errMsg) {
        // Without an error, and with a result: hasMore shows the upgrading panel and sets
        // STATE_UPGRADE_DONE. On the last reply, a negative Integer means failure, and a
        // non-negative one is shown on the button followed by "%". Results of any other type are
        // ignored.
        if(TextUtils.isEmpty(errMsg) && result != null) {
            if(hasMore) {
                mUpgradingLayout.setVisibility(View.VISIBLE);
                state = STATE_UPGRADE_DONE;
            }else {
                if(result instanceof Integer) {
                    if((Integer)result < 0) {
                        // The package stays on disk, so going back to STATE_DOWNLOADED lets the
                        // user retry the install.
                        state = STATE_DOWNLOADED;
                        updateButtonState();
                        showUpgradeFailDialog();
                    }else {
                        mDownloadTV.setText(getString(R.string.ipc_download_progress, result) + "%");
                    }
                }
            }
        }else {
            // An error is acted on only while upgrading. Once STATE_UPGRADE_DONE is set, later
            // errors are ignored.
            if(state == STATE_UPGRADING) {
                ToastUtils.showToast(errMsg);
                state = STATE_DOWNLOADED;
            }
        }
    }

    private void showUpgradeFailDialog() {
        // Built once and reused. The title, message and button are set again on every call.
        if(upgradeFailDialog == null) {
            upgradeFailDialog = new AlertDialog.Builder(this).create();
        }

        upgradeFailDialog.setTitle(getString(R.string.upgrade_fail));
        upgradeFailDialog.setMessage(getString(R.string.tranport_err));
        upgradeFailDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DismissUpgradeFailDialogListener(this));
        upgradeFailDialog.show();
        // Set after show(), and they take effect on the dialog that is already open.
        upgradeFailDialog.setCancelable(true);
        upgradeFailDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Its callbacks do nothing. It exists only so bindService has a connection and onDestroy can
     * unbind it.
     */
    private ServiceConnection serviceConnection = new IpcServiceConnection(this);
    /**
     * Never reset to false, so onDestroy unbinds at most once.
     */
    private boolean serviceBound;
}
