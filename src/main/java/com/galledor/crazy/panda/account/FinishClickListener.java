/*
 * Click listener that closes the AccountSettingActivity it was built with, no matter which view
 * was clicked.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final AccountSettingActivity activity;

    FinishClickListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
