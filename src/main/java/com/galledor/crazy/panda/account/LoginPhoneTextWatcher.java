/*
 * Reformats the login phone field as the user types, reading both inputs from the activity with
 * dashes stripped from the number.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class LoginPhoneTextWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginPhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Strips the separators added by formatting, so "123-4567-8901" is read as "12345678901".
        String phoneNum = activity.mPhoneNumET.getText().toString().replace("-", "");
        String pwd = activity.mPwdET.getText().toString();

        if (phoneNum.equals("")) {

        }

        if (!phoneNum.equals("")
                && !pwd.equals("")
                && pwd.length() >= 6
                && phoneNum.length() == 11
                && AppUtils.isMobileNO(phoneNum)) {

        }
        // A view holds only one OnKeyListener, so the listener set here replaces the one set on
        // the previous change.
        activity.mPhoneNumET.setOnKeyListener(new LoginPhoneKeyListener(this));
        // The raw changed text and the field are handed to AppUtils.formatPhone, which rewrites
        // the visible number.
        AppUtils.formatPhone(s,activity.mPhoneNumET);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
