/*
 * Handles the Weibo button: builds text from title, introduction and short URL, stores the Weibo
 * platform in the dialog and shares when the client check passes.
 */
package com.galledor.crazy.panda.share;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

class WeiboClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WeiboClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Example: title Cat, introduction Funny and short URL u give [Cat]Funnyu, the same format
        // ShareLauncher builds.
        dialog.shareParams.setText("[" + dialog.info.getTitle() + "]" + dialog.info.getIntroduction() + dialog.info.getShorturl());
        dialog.platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (!dialog.platform.isClientValid()) {
            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.ssdk_weibo_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            dialog.platform.SSOSetting(false);
            dialog.share();
        }
    }
}
