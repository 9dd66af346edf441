/*
 * Click handler that turns the comment box of a SquareVideoDetailActivity into a reply to one
 * comment. It focuses the activity's EditText, sets a hint naming the comment's author, opens the
 * soft keyboard, and records the comment on the activity as the current one.
 */
package com.galledor.crazy.panda.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.square.activity.SquareVideoDetailActivity;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    final Comment comment;

    CommentReplyClickListener(CommentsAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // The handler acts only when the adapter's activity is a SquareVideoDetailActivity; in any
        // other activity a click does nothing.
        if(adapter.activity instanceof SquareVideoDetailActivity){
            SquareVideoDetailActivity activity = (SquareVideoDetailActivity)adapter.activity;
            EditText editText = activity.getCommentEdit();
            editText.requestFocus();
            // The comment's author must be non-null here, since its name fills the reply hint
            // string.
            editText.setHint(adapter.activity.getString(R.string.str_reply_somebody, comment.getAuthor().getName()));
            InputMethodManager inputManager = (InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
            // Set last, after the box is prepared, so the activity holds the comment whose author
            // the hint now names.
            activity.setCurCommentBean(comment);
        }
    }
}
