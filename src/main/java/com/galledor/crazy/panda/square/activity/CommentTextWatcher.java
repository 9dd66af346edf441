/*
 * Copies the comment box into activity.commentText on every change and restyles the send button:
 * one colour when the text is empty, and another colour plus enabled when it is not.
 */
package com.galledor.crazy.panda.square.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

class CommentTextWatcher implements TextWatcher {
    final SquareVideoDetailActivity activity;

    CommentTextWatcher(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.commentText = s.toString();
        // This runs on every change while the length is 50 or more, so each further keystroke past
        // the limit shows the toast again.
        if (activity.commentText.length() >= 50) {
            Toast.makeText(activity, activity.getString(R.string.str_comment_limitation), Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.isEmpty(activity.commentText)) {
            activity.mCommentSendTV.setTextColor(Color.parseColor("#8B8B8B"));
        } else {
            activity.mCommentSendTV.setTextColor(Color.parseColor("#323232"));
            // Only this branch sets the enabled state; an empty box changes the colour alone.
            activity.mCommentSendTV.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
