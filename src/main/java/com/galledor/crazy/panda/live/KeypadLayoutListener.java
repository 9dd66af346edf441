package com.galledor.crazy.panda.live;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Detects the keypad closing by how much of the window the visible frame leaves uncovered.
 */
class KeypadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LiveInfoFragment fragment;
    final View view;

    KeypadLayoutListener(LiveInfoFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        view.getWindowVisibleDisplayFrame(r);

        // Example: a root height of 2000 and r.bottom of 1200 give a keypad height of 800.
        int screenHeight = view.getRootView().getHeight();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        Log.d("asdf", "keypadHeight = " + keypadHeight);

        // 800 exceeds 2000 * 0.15 = 300, so the keypad counts as open; a gap of 300 or less counts
        // as closed.
        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // 软键盘弹出,忽略
        } else {
            // keyboard has been closed
            if (fragment.inputShowing) {
                // Runs only after a shown keypad, so ordinary layouts do not repeat the close
                // handling.
                fragment.hideInput();
            }
        }
    }
}
