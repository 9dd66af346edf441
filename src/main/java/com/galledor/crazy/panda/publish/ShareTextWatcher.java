/*
 * Caps the share description length. After each edit it checks the text against 50 characters;
 * when the text is longer, it shows a limit toast, deletes the character just before the cursor,
 * and writes the text and cursor back to the description field.
 */
package com.galledor.crazy.panda.publish;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.galledor.crazy.panda.R;

class ShareTextWatcher implements TextWatcher {
    final AlbumVideoShareActivity activity;
    private CharSequence previousText;
    private int selectionStart;
    private int selectionEnd;

    ShareTextWatcher(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Keeps the CharSequence the field passes in, which afterTextChanged later measures.
        previousText = s;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.mShareDiscribleET.getSelectionStart();
        selectionEnd = activity.mShareDiscribleET.getSelectionEnd();
        // Only text over 50 characters is trimmed; a length of exactly 50 passes.
        if (previousText.length() > 50) {
            activity.showToast(R.string.str_publish_desc_limitation);
            s.delete(selectionStart - 1, selectionEnd);
            // The cursor start is saved before setText so the cursor can be put back at the
            // position read earlier.
            int tempSelection = selectionStart;
            activity.mShareDiscribleET.setText(s);
            activity.mShareDiscribleET.setSelection(tempSelection);
        }
    }

}
