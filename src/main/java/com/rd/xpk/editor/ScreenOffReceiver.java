/*
 * Broadcast receiver bound to one editor that cancels that editor's save on any broadcast it gets;
 * the editor registers it for screen-off only when a save cannot hold a wake lock.
 */
package com.rd.xpk.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the running save when the screen turns off.
 */
class ScreenOffReceiver extends BroadcastReceiver {

    final EnhanceVideoEditor editor;

    ScreenOffReceiver(EnhanceVideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onReceive(@SuppressWarnings("unused") Context context,
                          @SuppressWarnings("unused") Intent intent) {
        editor.cancelSave();
    }

}
