/*
 * Watches the reset-password phone field. On each text change it reads the dash-free phone number
 * and the password, and tests both against the completeness rule. It then sets a
 * ResetPwdPhoneKeyListener on the field and hands the text to AppUtils.formatPhone.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class ResetPwdPhoneWatcher implements TextWatcher {

    final ResetPwdActivity activity;

    ResetPwdPhoneWatcher(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = activity.mPhoneNumET.getText().toString();
        // Removing dashes makes the length check count digits only: "123-4567-8901" becomes 11
        // characters.
        phone = phone.replace("-", "");
        final String pass = activity.mPwdET.getText().toString();

        if (phone.equals("")) {
        }

        // The rule: a password of at least 6 characters, and a phone of exactly 11 characters that
        // AppUtils.isMobileNO accepts.
        if (!phone.equals("")
                && !pass.equals("")
                && pass.length() >= 6
                && phone.length() == 11
                && AppUtils.isMobileNO(phone)) {
        }

        // A fresh key listener replaces the previous one on every change.
        activity.mPhoneNumET.setOnKeyListener(new ResetPwdPhoneKeyListener(this));

        // Formatting receives the changed text s and the field, and runs after the values above
        // have been read.
        AppUtils.formatPhone(s, activity.mPhoneNumET);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
