/*
 * Help screen for the camera: it shows a status image and offers a customer-service call and two
 * help pages. The call path runs from the dialog's OK button to requestCallPermission, which dials
 * at once if CALL_PHONE is held or requests it under code 101. The answer comes back through
 * onRequestPermissionsResult to EasyPermissions and then to onPermissionsGranted or
 * onPermissionsDenied. The question and tip entries open WebviewActivity only when the camera link
 * is not bound, and show a toast otherwise.
 */
package com.galledor.crazy.panda.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.web.WebviewActivity;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public class IPCHelpActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_help_cam)
    ImageView mHelpCamIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ipchelp);

        ButterKnife.bind(this);
        // The id is boxed as Integer so Glide loads it as a drawable resource.
        Glide.with(this).load(Integer.valueOf(R.mipmap.camera_state_red)).into(mHelpCamIV);
    }

    @OnClick({R.id.tv_customer_service})
    void call() {
        // Cancel only closes the dialog, while OK goes through the permission check rather than
        // dialing directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.call_service).setCancelable(true).setMessage(R.string.service_phone)
                .setNegativeButton(com.rd.xpkuisdk.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCallPermission();

            }
        });

        builder.create().show();
    }


    /**
     * ACTION_CALL places the call without the dialer screen and needs CALL_PHONE, without which
     * startActivity throws SecurityException. Both callers reach this only once the permission is
     * held or has just been granted.
     */
    private void dialPhone() {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        Uri data = Uri.parse("tel:400-000-0000");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick({R.id.iv_back})
    void onExit() {
        finish();
    }

    /**
     * Code 101 ties this request to the checks in onRequestPermissionsResult and
     * onPermissionsDenied; the string is the rationale EasyPermissions may show before asking.
     */
    final void requestCallPermission() {

        String[] perms = {Manifest.permission.CALL_PHONE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            dialPhone();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_phone_call_permission), 101, perms);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 101 is forwarded, so the granted and denied callbacks below run just for the
        // call-permission request.
        if (requestCode == 101) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Reached only through the forwarded code 101, so it dials without checking requestCode.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        dialPhone();
    }

    /**
     * A plain denial does nothing. The toast appears only when the permission is permanently
     * denied and the request used code 101.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == 101)
                showToast(getString(R.string.phone_call_permission_refused));
        }
    }

    /**
     * While the phone is bound to the camera, a toast is shown instead of the page; otherwise
     * WebviewActivity opens with webintent_type 10001.
     */
    @OnClick(R.id.tv_question)
    public void onQuestionClick(View view) {
        //判断网络连接状态
        boolean isWifiEnantl = IpcManager.getInstance().isIpcBound();
        if (isWifiEnantl) {
            showToast(getString(R.string.network_is_ipc));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WebviewActivity.class);
            intent.putExtra("webintent_type", 10001);
            startActivity(intent);
        }
    }

    /**
     * Same check as onQuestionClick, but it opens WebviewActivity with webintent_type 10002.
     */
    @OnClick(R.id.tv_tip)
    public void onTipClick(View view) {
        boolean isWifiEnantl = IpcManager.getInstance().isIpcBound();
        if (isWifiEnantl) {
            showToast(getString(R.string.network_is_ipc));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WebviewActivity.class);
            intent.putExtra("webintent_type", 10002);
            startActivity(intent);
        }
    }
}
