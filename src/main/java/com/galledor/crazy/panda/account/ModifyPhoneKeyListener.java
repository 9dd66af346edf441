/*
 * Key listener that ModifyPhoneTextWatcher puts on the phone field; returning false lets every key
 * event go on to the field's normal handling.
 */
package com.galledor.crazy.panda.account;

import android.view.KeyEvent;
import android.view.View;

class ModifyPhoneKeyListener implements View.OnKeyListener {

    final ModifyPhoneTextWatcher watcher;

    ModifyPhoneKeyListener(ModifyPhoneTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
