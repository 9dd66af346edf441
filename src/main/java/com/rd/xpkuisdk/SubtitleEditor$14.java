/*
 * Text watcher that copies each edit of the subtitle input into the editing view and the working
 * WordInfo while isEditing is set.
 */
package com.rd.xpkuisdk;

import android.text.Editable;
import android.text.TextWatcher;

class SubtitleEditor$14 implements TextWatcher {
    final SubtitleEditor editor;

    SubtitleEditor$14(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Text set while isEditing is false, including text from setText calls, reaches neither
        // target.
        if(this.editor.isEditing) {
            if(this.editor.editingView != null) {
                this.editor.editingView.setText(text.toString());
            }

            if(this.editor.currentInfo != null) {
                this.editor.currentInfo.setText(text.toString());
            }
        }

    }
}
