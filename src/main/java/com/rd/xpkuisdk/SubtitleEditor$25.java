/*
 * Broadcast receiver that, for a position extra other than -1 while the panel is visible, closes
 * the edit and passes that position with the working WordInfo to access$8000; a missing extra
 * defaults to -1.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SubtitleEditor$25 extends BroadcastReceiver {
    final SubtitleEditor editor;

    SubtitleEditor$25(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("position", -1);
        if(-1 != position && this.editor.panelView.getVisibility() == View.VISIBLE) {
            this.editor.closeEdit();
            SubtitleEditor.access$8000(this.editor, position, this.editor.currentInfo);
        }

    }
}
