/*
 * Reacts to each text change on the login inputs by reading both fields straight from the activity
 * rather than from the changed text.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class LoginInputTextWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginInputTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Dashes are removed because the phone field is shown formatted, so "123-4567-8901" is
        // checked as the 11 digits "12345678901".
        String phoneNum = activity.mPhoneNumET.getText().toString().replace("-", "");
        String pwd = activity.mPwdET.getText().toString();

        if (!pwd.equals("") && pwd.length() >= 6) {

        }

        // This combined test requires a password of at least 6 characters and an 11-digit number
        // that isMobileNO accepts.
        if (!phoneNum.equals("")
                && !pwd.equals("")
                && pwd.length() >= 6
                && phoneNum.length() == 11
                && AppUtils.isMobileNO(phoneNum)) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
