/*
 * Generated ButterKnife binding for the live list row holder: the constructor looks up seven views
 * in the row and assigns them to the holder's fields, and unbind clears the same seven fields and
 * drops the holder reference.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

// 
// 此类是由 ButterKnife 自动生成的。请不要修改
// 
public class LiveListAdapter$ContentViewHolder_ViewBinding<T extends com.galledor.crazy.panda.live.adapter.LiveListAdapter.ContentViewHolder> implements Unbinder {
  protected T target;

  public LiveListAdapter$ContentViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.nPortraitIV = Utils.findRequiredViewAsType(view, R.id.iv_live_list_item_portrait, "field 'nPortraitIV'", ImageView.class);
    target.nNicknameTV = Utils.findRequiredViewAsType(view, R.id.tv_live_list_item_nickname, "field 'nNicknameTV'", TextView.class);
    // The holder's constructor resizes this view right after binding, so the lookup must succeed
    // before that step runs.
    target.nVideoRL = Utils.findRequiredViewAsType(view, R.id.rl_live_list_video, "field 'nVideoRL'", RelativeLayout.class);
    target.nWatchCountTV = Utils.findRequiredViewAsType(view, R.id.tv_live_list_item_watch_count, "field 'nWatchCountTV'", TextView.class);
    target.nLabelTV = Utils.findRequiredViewAsType(view, R.id.tv_live_list_item_label, "field 'nLabelTV'", TextView.class);
    target.nCoverIV = Utils.findRequiredViewAsType(view, R.id.iv_live_list_item_cover, "field 'nCoverIV'", ImageView.class);
    target.nDescriptionTV = Utils.findRequiredViewAsType(view, R.id.tv_live_list_item_description, "field 'nDescriptionTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nPortraitIV = null;
    target.nNicknameTV = null;
    target.nVideoRL = null;
    target.nWatchCountTV = null;
    target.nLabelTV = null;
    target.nCoverIV = null;
    target.nDescriptionTV = null;

    // Dropping the reference keeps this binding object from holding on to the holder.
    this.target = null;
  }
}
