/*
 * Touch listener that focuses the comment field and opens the soft keyboard for it on any touch.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CommentTouchListener implements View.OnTouchListener {

    final SquareVideoDetailActivity activity;

    CommentTouchListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Focus comes first because the input method is shown for the focused view.
        activity.mCommentET.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);

        imm.showSoftInput(activity.mCommentET, 0);
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
