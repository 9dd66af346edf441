/*
 * Handles the Moments button: sets the introduction as text, stores the Moments platform in the
 * dialog, and shares only when the client check passes, otherwise toasting. The platform is looked
 * up without a context, unlike the WeChat listener.
 */
package com.galledor.crazy.panda.share;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

class WechatMomentsClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WechatMomentsClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.shareParams.setText(dialog.info.getIntroduction());
        dialog.platform = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!dialog.platform.isClientValid()) {
            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            dialog.share();
        }
    }
}
