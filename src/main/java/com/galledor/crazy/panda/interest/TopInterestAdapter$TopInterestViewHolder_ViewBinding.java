/*
 * Fills and clears a TopInterestViewHolder's view fields. The constructor looks up the section
 * name text, the select-all icon and text, and the flow tag layout by id in the item view. unbind
 * sets each field back to null.
 */
package com.galledor.crazy.panda.interest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.thirdlib.hhl.flowtag.FlowTagLayout;

public class TopInterestAdapter$TopInterestViewHolder_ViewBinding<T extends TopInterestAdapter.TopInterestViewHolder> implements Unbinder {
  protected T target;

  /**
   * All four views are required; a missing or wrongly typed one fails binding.
   */
  public TopInterestAdapter$TopInterestViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopInterestNameTV = Utils.findRequiredViewAsType(source, R.id.tv_top_interest_name, "field 'mTopInterestNameTV'", TextView.class);
    target.nSelectAllIV = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'nSelectAllIV'", ImageView.class);
    target.nSelectAllTV = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'nSelectAllTV'", TextView.class);
    target.nInterestFlowTag = Utils.findRequiredViewAsType(source, R.id.flowtaglayout_interest, "field 'nInterestFlowTag'", FlowTagLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null here and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopInterestNameTV = null;
    target.nSelectAllIV = null;
    target.nSelectAllTV = null;
    target.nInterestFlowTag = null;

    // target is cleared last; that is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
