/*
 * Binds LiveInfoFragment's eleven view fields by id and wires clicks on the comment icon, share
 * icon and send view to listener objects built with this binding and the target. unbind clears all
 * of it. A missing id or a view of the wrong type makes the matching lookup fail, with the quoted
 * description naming the field or method. unbind may be called only once, because it nulls target
 * and a second call throws.
 */
package com.galledor.crazy.panda.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.EditTextBackEvent;

public class LiveInfoFragment_ViewBinding<T extends LiveInfoFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are remembered here because the send view has no field on the target.
   * unbind needs all three of them to remove their listeners.
   */
  private View commentView;
  private View shareView;
  private View sendView;

  public LiveInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mIvHead'", ImageView.class);
    // The comment icon is fetched as a plain View first so the same instance is both cast into the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_live_comment, "field 'mIvComment' and method 'onClickComment'");
    target.mIvComment = Utils.castView(view, R.id.iv_live_comment, "field 'mIvComment'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new CommentClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_live_share, "field 'mIvShare' and method 'share'");
    target.mIvShare = Utils.castView(view, R.id.iv_live_share, "field 'mIvShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_live_comment, "field 'mTvComment'", TextView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_live_share, "field 'mTvShare'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRoot'", RelativeLayout.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_live_username, "field 'mTvUserName'", TextView.class);
    target.mTvAudienceCount = Utils.findRequiredViewAsType(source, R.id.tv_audience_count, "field 'mTvAudienceCount'", TextView.class);
    target.mEdtComment = Utils.findRequiredViewAsType(source, R.id.edt_live_comment, "field 'mEdtComment'", EditTextBackEvent.class);
    target.mRlInputComment = Utils.findRequiredViewAsType(source, R.id.rl_live_comment, "field 'mRlInputComment'", RelativeLayout.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    // The send view binds only a click method and no field, so it is looked up as a plain View and
    // never cast.
    view = Utils.findRequiredView(source, R.id.tv_live_send, "method 'onClickSendComment'");
    sendView = view;
    view.setOnClickListener(new SendCommentClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All eleven target fields are nulled so the fragment stops referencing views from a layout
    // that is being torn down.
    target.mIvHead = null;
    target.mIvComment = null;
    target.mIvShare = null;
    target.mTvComment = null;
    target.mTvShare = null;
    target.mRoot = null;
    target.mTvUserName = null;
    target.mTvAudienceCount = null;
    target.mEdtComment = null;
    target.mRlInputComment = null;
    target.mRvComment = null;

    // Listeners are removed through the views kept in this binding, since the target's fields were
    // just nulled and can no longer reach them.
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
