/*
 * Handles the WeChat button: sets the introduction as share text, looks up the WeChat platform
 * with the dialog's context and stores it for share(), then shares if the client check passes or
 * shows a short toast if not.
 */
package com.galledor.crazy.panda.share;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

class WechatShareClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WechatShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.shareParams.setText(dialog.info.getIntroduction());

        dialog.platform = ShareSDK.getPlatform(dialog.getContext(), Wechat.NAME);
        if (!dialog.platform.isClientValid()) {
            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            dialog.share();
        }
    }
}
