/*
 * Binds and releases the two text views of a comment row holder: ButterKnife.bind in the holder's
 * constructor finds this class and runs its constructor, which fills the holder's fields, and
 * unbind clears them again.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

// 
// 此类是由 ButterKnife 自动生成的。请不要修改
// 
public class LiveCommentAdapter$ContentViewHolder_ViewBinding<T extends com.galledor.crazy.panda.live.adapter.LiveCommentAdapter.ContentViewHolder> implements Unbinder {
  protected T target;

  public LiveCommentAdapter$ContentViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // Fails as soon as the holder is built if the inflated row lacks this id or the view is not a
    // TextView.
    target.mTvNickName = Utils.findRequiredViewAsType(view, R.id.adapter_comment_nickname, "field 'mTvNickName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(view, R.id.adapter_comment_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvNickName = null;
    target.mTvContent = null;

    this.target = null;
  }
}
