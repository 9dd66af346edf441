/*
 * Redraws the thumbnail view on the main thread when a message with what 10 arrives, and ignores
 * the message once the view's released flag is set.
 */
package com.rd.xpkuisdk.ui;

import android.os.Handler;
import android.os.Message;

class ThumbHandler extends Handler {
    final VideoThumbNailAlterView view;

    ThumbHandler(VideoThumbNailAlterView videoThumbNailAlterView) {
        this.view = videoThumbNailAlterView;
    }

    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10: {
                if (this.view.released) {
                    return;
                }
                this.view.invalidate();
                break;
            }
        }
    }
}
