/*
 * Finds the seven views of one square list row inside the inflated row view and stores them in the
 * holder's fields, then nulls them again on unbind. Each lookup throws an exception that names the
 * field if its id is missing or the view has a different type, so a layout change shows up when
 * the holder is built.
 */
package com.galledor.crazy.panda.square.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class SquareListAdapter$ContentViewHolder_ViewBinding<T extends SquareListAdapter.ContentViewHolder> implements Unbinder {
  /**
   * Held only until unbind; a null here means the bindings are already cleared.
   */
  protected T target;

  public SquareListAdapter$ContentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.nPortraitIV = Utils.findRequiredViewAsType(source, R.id.iv_crazy_square_item_portrait, "field 'nPortraitIV'", ImageView.class);
    target.nNicknameTV = Utils.findRequiredViewAsType(source, R.id.tv_crazy_square_item_nickname, "field 'nNicknameTV'", TextView.class);
    target.nCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_crazy_square_item_cover, "field 'nCoverIV'", ImageView.class);
    target.nPlayCountTV = Utils.findRequiredViewAsType(source, R.id.tv_crazy_square_item_play_count, "field 'nPlayCountTV'", TextView.class);
    target.nDescriptionTV = Utils.findRequiredViewAsType(source, R.id.tv_crazy_square_item_description, "field 'nDescriptionTV'", TextView.class);
    target.nTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_crazy_square_item_time, "field 'nTimeTV'", TextView.class);
    target.nVideoRL = Utils.findRequiredViewAsType(source, R.id.rl_crazy_square_video, "field 'nVideoRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nPortraitIV = null;
    target.nNicknameTV = null;
    target.nCoverIV = null;
    target.nPlayCountTV = null;
    target.nDescriptionTV = null;
    target.nTimeTV = null;
    target.nVideoRL = null;

    // Dropping the reference lets the holder be collected and makes any later unbind fail at the
    // check above.
    this.target = null;
  }
}
