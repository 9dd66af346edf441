/*
 * Reformats the change-phone number field as the user types, reading the current text from the
 * activity with dashes removed.
 */
package com.galledor.crazy.panda.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.galledor.crazy.panda.util.AppUtils;

class ModifyPhoneTextWatcher implements TextWatcher {

    final ModifyPhoneNOActivity activity;

    ModifyPhoneTextWatcher(ModifyPhoneNOActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNum = activity.mPhoneNumET.getText().toString().replace("-", "");
        if (phoneNum.equals("")) {

        }

        // A view keeps only one OnKeyListener, so each change replaces the listener set on the
        // previous change.
        activity.mPhoneNumET.setOnKeyListener(new ModifyPhoneKeyListener(this));
        // The changed text and the field are handed to AppUtils.formatPhone, which rewrites the
        // visible number.
        AppUtils.formatPhone(s,activity.mPhoneNumET);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
