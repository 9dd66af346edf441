/*
 * Broadcast receiver that sets the editing view's font from the intent's ttf extra, only when the
 * extra is non-empty, a view is being edited and the body view is visible.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class SubtitleEditor$24 extends BroadcastReceiver {
    final SubtitleEditor editor;

    SubtitleEditor$24(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String font = intent.getStringExtra("ttf");
        if(!TextUtils.isEmpty(font) && this.editor.editingView != null && this.editor.bodyView.getVisibility() == View.VISIBLE) {
            this.editor.editingView.setFont(font);
        }

    }
}
