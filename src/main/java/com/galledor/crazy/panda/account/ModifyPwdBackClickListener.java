/*
 * Click handler for the back control of ModifyPwdActivity: a click closes the screen and nothing
 * else.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class ModifyPwdBackClickListener implements View.OnClickListener {
    final ModifyPwdActivity activity;

    ModifyPwdBackClickListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
