/*
 * Watches the registration password field. On each change it reads the password and the dash-free
 * phone number and applies the same rule as RegisterPhoneWatcher: a password of 6 or more
 * characters, and a phone of exactly 11 characters accepted by AppUtils.isMobileNO.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class RegisterPwdWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterPwdWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = activity.mPhoneNumET.getText().toString();
        // The phone field can contain dashes, so they are stripped before the length is compared
        // with 11.
        phone = phone.replace("-", "");
        String pass = activity.mPwdET.getText().toString();
        if (!pass.equals("") && pass.length() >= 6) {
        }
        if (!phone.equals("")
                && !pass.equals("")
                && pass.length() >= 6
                && phone.length() == 11
                && AppUtils.isMobileNO(phone)) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
