/*
 * Key listener for the reset-password phone field that always returns false, so every key event
 * goes on to the view's default handling.
 */
package com.galledor.crazy.panda.account;

import android.view.KeyEvent;
import android.view.View;

class ResetPwdPhoneKeyListener implements View.OnKeyListener {

    final ResetPwdPhoneWatcher watcher;

    ResetPwdPhoneKeyListener(ResetPwdPhoneWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
