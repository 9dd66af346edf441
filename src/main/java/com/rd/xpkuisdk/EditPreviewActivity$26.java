/*
 * Broadcast receiver that acts only on intents whose action equals 自定义相册, passing them to
 * access$8300 on the editor; it ignores all other actions.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class EditPreviewActivity$26 extends BroadcastReceiver {
    final EditPreviewActivity this$0;

    EditPreviewActivity$26(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "自定义相册")) {
            EditPreviewActivity.access$8300(this$0, intent);
        }
    }
}
