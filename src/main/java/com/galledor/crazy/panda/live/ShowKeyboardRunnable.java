package com.galledor.crazy.panda.live;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final LiveInfoFragment fragment;

    ShowKeyboardRunnable(LiveInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The keyboard is requested and inputShowing set only if the comment box actually took
        // focus.
        if (fragment.mEdtComment.requestFocus()) {
            // 显示软键盘
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fragment.mEdtComment, InputMethodManager.SHOW_IMPLICIT);
            fragment.inputShowing = true;
        }
    }
}
