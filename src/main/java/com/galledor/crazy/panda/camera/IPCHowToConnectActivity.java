/*
 * Screen that helps the user connect the phone to the camera's Wi-Fi. Tapping connect opens a
 * Wi-Fi chooser and sets connectRequested. When the screen resumes afterwards, it closes if the
 * IPC link is already bound; otherwise, on Wi-Fi, it shows a progress dialog and arms a ten-second
 * timeout message. Pausing, finishing and a connect failure each cancel that message, and a
 * failure seen while waiting is handled here rather than by the base class.
 */
package com.galledor.crazy.panda.camera;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.MiscUtils;
import com.galledor.crazy.panda.util.NetworkUtils;

public class IPCHowToConnectActivity extends BaseIpcActivity {
    /**
     * Main-looper handler whose pending message 1 is the connect timeout; that message is
     * delivered to HowToConnectHandler.
     */
    private Handler timeoutHandler;
    /**
     * Set once the user has tapped connect; onResume acts only after that.
     */
    private boolean connectRequested;
    /**
     * True only between a resume that starts waiting and the next pause, and decides which code
     * handles a connect failure.
     */
    private boolean waitingForIpc;

    @Override
    protected int initViews() {
        return R.layout.activity_how_to_connect_ipc;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.how_to_connect);
    }

    @Override
    protected void initViews4() {
        overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        connectRequested = false;
        timeoutHandler = new Handler(Looper.getMainLooper(), new HowToConnectHandler(this));
        createProgressDialog();
    }

    @Override
    protected void startTimeout() {
        super.startTimeout();
        // Adds this screen's own 10000 ms (ten-second) timeout message on top of the base class
        // timeout.
        timeoutHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.connect));
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connectRequested) {
            IpcManager ipcManager = IpcManager.getInstance();
            if (ipcManager.isIpcBound()) {
                finish();
            } else {
                // Without Wi-Fi nothing is started, so the user stays on the screen with no
                // dialog.
                if (NetworkUtils.isWifiConnected(this)) {
                    waitingForIpc = true;
                    timeoutHandler.sendEmptyMessageDelayed(1, 10000L);
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        waitingForIpc = false;
        // Clearing message 1 here stops a timeout from firing while the screen is not visible.
        timeoutHandler.removeMessages(1);
        progressDialog.dismiss();
    }

    @OnClick(R.id.btn_connect)
    void onConnect() {
        connectRequested = true;
        MiscUtils.chooseWifi(this);
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        timeoutHandler.removeMessages(1);
        // The exit animation runs after super.finish and pairs with the enter animation set in
        // initViews4.
        overridePendingTransition(com.rd.xpkuisdk.R.anim.fade_in, R.anim.slide_out_down);
    }

    @Override
    protected void onIpcConnectFailed(String action) {
        timeoutHandler.removeMessages(1);
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (waitingForIpc) {
            handleConnectFailure();
        } else {
            super.onIpcConnectFailed(action);
        }
    }
}
