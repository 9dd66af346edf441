/*
 * Handles the QQ button: writes the introduction as share text, stores the QQ platform in the
 * dialog, and calls share only when the client check passes, otherwise showing a short toast.
 */
package com.galledor.crazy.panda.share;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

class QqShareClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    QqShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.shareParams.setText(dialog.info.getIntroduction());
        // Must be stored before share(), which reads dialog.platform.
        dialog.platform = ShareSDK.getPlatform(QQ.NAME);
        if (!dialog.platform.isClientValid()) {
            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.ssdk_qq_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            dialog.share();
        }
    }
}
