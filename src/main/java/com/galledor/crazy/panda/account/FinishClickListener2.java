package com.galledor.crazy.panda.account;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final ModifyPwdActivity activity;

    FinishClickListener2(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
