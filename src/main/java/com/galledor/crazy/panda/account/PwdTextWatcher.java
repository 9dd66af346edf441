/*
 * Re-checks the phone number and password held by ModifyPwdActivity each time the watched text
 * changes, reading the activity's own view fields rather than the CharSequence it is handed.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class PwdTextWatcher implements TextWatcher {
    final ModifyPwdActivity activity;

    PwdTextWatcher(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Dashes are removed first, so a displayed 138-0000-0000 becomes the 11 digits the check
        // below requires.
        String phone = activity.mPhoneNumTV.getText().toString().replace("-", "");
        String pwd = activity.mPwdET.getText().toString();

        // A password counts as long enough only at six or more characters.
        if (pwd.equals("") || pwd.length() < 6) {

        } else {
        }
        if (phone.equals("") || pwd.equals("")
                || pwd.length() < 6 || phone.length() != 11
                || !AppUtils.isMobileNO(phone)) {

        } else {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
