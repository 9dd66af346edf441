/*
 * Key listener that LoginPhoneTextWatcher puts on the phone field; returning false lets every key
 * event go on to the field's normal handling.
 */
package com.galledor.crazy.panda.account;

import android.view.KeyEvent;
import android.view.View;

class LoginPhoneKeyListener implements View.OnKeyListener {

    final LoginPhoneTextWatcher watcher;

    LoginPhoneKeyListener(LoginPhoneTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
