/*
 * Closes ModifyPhoneNOActivity on click; this listener has no debounce.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class ModifyPhoneBackClickListener implements View.OnClickListener {

    final ModifyPhoneNOActivity activity;

    ModifyPhoneBackClickListener(ModifyPhoneNOActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
