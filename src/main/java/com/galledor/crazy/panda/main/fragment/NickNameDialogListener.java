/*
 * Confirm handler for the nickname dialog that reads the EditText and passes the trimmed name to
 * FragmentMine.updateNickName.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.util.ToastUtils;

class NickNameDialogListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final FragmentMine fragment;

    NickNameDialogListener(FragmentMine fragmentMine, EditText editText) {
        this.fragment = fragmentMine;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming first means input of only spaces, such as "   ", counts as empty and shows the
        // nick_save_empty toast instead of being saved.
        String nickName = this.editText.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast(this.fragment.getString(R.string.nick_save_empty));
        } else {
            this.fragment.updateNickName(nickName);
        }
    }
}
