/*
 * Layout listener that measures the soft keyboard as the root view height minus the visible
 * frame's bottom. While the hint is shown it makes the arrow unclickable when the keyboard is up.
 * Once after entering edit mode it moves the frame layout so the container sits above the
 * keyboard, or back to its resting spot when the keyboard is hidden, and then selects the input
 * text.
 */
package com.rd.xpkuisdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class SubtitleEditor$26 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubtitleEditor editor;
    final View decorView;
    final View containerView;

    SubtitleEditor$26(SubtitleEditor editor, View decorView, View containerView) {
        this.editor = editor;
        this.decorView = decorView;
        this.containerView = containerView;
    }

    @Override
    public void onGlobalLayout() {
        // A visible frame more than 100px shorter than the root view means the soft keyboard is up
        if(this.editor.isReady() && this.editor.hintShown) {
            Rect frame = new Rect();
            this.decorView.getWindowVisibleDisplayFrame(frame);
            int keyboardHeight = this.decorView.getRootView().getHeight() - frame.bottom;
            if(keyboardHeight > 100) {
                this.editor.toggleArrow.setClickable(false);
            } else {
                this.editor.toggleArrow.setClickable(true);
            }
        }

        if(this.editor.isReady() && this.editor.inEditMode) {
            // Cleared first so the repositioning runs once per entry into edit mode, not on every
            // later layout pass.
            this.editor.inEditMode = false;
            Rect frame = new Rect();
            this.decorView.getWindowVisibleDisplayFrame(frame);
            int keyboardHeight = this.decorView.getRootView().getHeight() - frame.bottom;
            View frameLayout;
            if(keyboardHeight > 100) {
                int[] location = new int[2];
                this.containerView.getLocationInWindow(location);
                frameLayout = this.decorView.findViewById(R.id.theframelayout);
                int screenHeight = this.editor.metrics.heightPixels;
                int containerHeight = this.containerView.getHeight();
                // Highest y that keeps the container above the keyboard, e.g. screen 1920,
                // keyboard 800, container 200 and lastPosition 40 give 880; the layout moves only
                // if the container sits lower.
                int maxY = (screenHeight - keyboardHeight - containerHeight - this.editor.lastPosition);
                if(location[1] > maxY) {
                    frameLayout.setY(maxY);
                }

                if(this.editor.subtitleEdit.getVisibility() == View.VISIBLE) {
                    this.editor.subtitleEdit.postDelayed(new SubtitleEditor$26$1(this), 150L);
                }
            } else {
                frameLayout = this.decorView.findViewById(R.id.theframelayout);
                frameLayout.setY(this.editor.metrics.heightPixels - frameLayout.getHeight() - this.editor.lastPosition);
            }
        }

    }
}
