/*
 * Base activity that sets the status-bar style, starts analytics on each resume and offers two UI
 * helpers: toasts and a modal loading dialog. initViews builds the dialog lazily on the first
 * showLoading call. The dialog is kept between shows, so later calls only update its text.
 * dismissLoading hides it without discarding it, and onDestroy releases it. app holds the
 * application object cast to CPApplication once onCreate has run.
 */
package com.galledor.crazy.panda.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

public class BaseActivity extends AppCompatActivity {

    private TextView loadingText;
    protected CPApplication app;
    View loadingView;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        app = (CPApplication) getApplication();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before the activity goes away, avoids the leaked-window error Android
        // reports for a dialog that is still showing. Nulling the field makes any later
        // showLoading build a new dialog.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeSDK.getInstance().init(getApplicationContext());
    }

    public CPApplication getApp() {
        return app;
    }

    /**
     * 显示提示信息，短时间显示<br/>
     */
    public void showToast(String message) {
        this.showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        this.showToast(this.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示提示信息<br/>
     */
    public void showToast(String message, int duration) {
        // Empty or null messages are dropped, so callers can pass optional text without checking
        // it first.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
    }

    private void initViews() {
        // Inflated with no parent because this view becomes the dialog window's content in
        // showLoading, not part of the activity layout.
        loadingView = LayoutInflater.from(this).inflate(R.layout.common_loading, null);

        loadingText = (TextView) loadingView.findViewById(R.id.tv_common_tv);


        loadingDialog = new AlertDialog.Builder(this).create();
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 0.9f;


    }

    /**
     * 显示遮罩提示窗口
     *
     * @param msg                    需要显示的提示信息
     * @param cancelable             返回按钮是否有效
     * @param cancelableOnTouchOutid canceled on touch outid
     */
    public void showLoading(String msg, boolean cancelable, boolean cancelableOnTouchOutid) {
        if (loadingDialog == null) {
            initViews();
        }

        // A null message clears any text left by a previous call instead of keeping it.
        if (msg != null) {
            loadingText.setText(msg);
        } else {
            loadingText.setText("");
        }

        // If the dialog is already showing, only the text changes; the cancelable flags passed in
        // this call are not applied.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelableOnTouchOutid);
            // Set after show so that the loading view replaces the layout the AlertDialog installs
            // when it first shows.
            loadingDialog.getWindow().setContentView(loadingView);
            loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }

    public void onLoadingProgress(int max, String extra) {
    }

    public void dismissLoading() {
        dismissLoading(null);
    }

    /**
     * 取消遮罩窗口
     *
     * @param message 显示提示信息
     */
    public void dismissLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

}
