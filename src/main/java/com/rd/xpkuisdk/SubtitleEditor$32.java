/*
 * Layout listener that, on every layout pass, fetches the panel view's visible display frame and
 * tests whether the panel is visible with the frame reaching the full screen height.
 */
package com.rd.xpkuisdk;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class SubtitleEditor$32 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubtitleEditor editor;

    SubtitleEditor$32(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        this.editor.panelView.getWindowVisibleDisplayFrame(frame);
        if(this.editor.panelView.getVisibility() == 0 && frame.bottom == this.editor.metrics.heightPixels) {
        }

    }
}
