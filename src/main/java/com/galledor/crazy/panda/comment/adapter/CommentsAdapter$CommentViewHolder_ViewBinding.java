/*
 * Binds and clears the five views of a CommentsAdapter.CommentViewHolder. The constructor looks up
 * each view by resource id in the source view and stores it in the holder's field. unbind sets
 * those fields and its own target back to null.
 */
package com.galledor.crazy.panda.comment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class CommentsAdapter$CommentViewHolder_ViewBinding<T extends CommentsAdapter.CommentViewHolder> implements Unbinder {
  protected T target;

  public CommentsAdapter$CommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from the layout
    // or the view has another type. The inflated layout must therefore contain all five ids.
    target.nCommentPortraitIV = Utils.findRequiredViewAsType(source, R.id.iv_video_comment_portrait, "field 'nCommentPortraitIV'", ImageView.class);
    target.nCommentNicknameTV = Utils.findRequiredViewAsType(source, R.id.tv_video_comment_nickname, "field 'nCommentNicknameTV'", TextView.class);
    target.nCommentContentTV = Utils.findRequiredViewAsType(source, R.id.tv_video_comment_content, "field 'nCommentContentTV'", TextView.class);
    target.nCommentAddTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_video_comment_addtime, "field 'nCommentAddTimeTV'", TextView.class);
    target.mCommentReplyTV = Utils.findRequiredViewAsType(source, R.id.tv_video_comment_reply, "field 'mCommentReplyTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nCommentPortraitIV = null;
    target.nCommentNicknameTV = null;
    target.nCommentContentTV = null;
    target.nCommentAddTimeTV = null;
    target.mCommentReplyTV = null;

    // Dropping the target reference lets the holder be collected once its views are cleared.
    this.target = null;
  }
}
