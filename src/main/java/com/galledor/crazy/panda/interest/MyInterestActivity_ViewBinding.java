/*
 * Connects MyInterestActivity's annotated fields to views in a layout and releases them again. The
 * constructor looks up each view by id, failing if one is missing or has the wrong type, and
 * attaches a ViewBindingClickListener to the blank-page text. unbind clears those fields and the
 * listener, and it may be called only once.
 */
package com.galledor.crazy.panda.interest;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class MyInterestActivity_ViewBinding<T extends MyInterestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View clickView;

  public MyInterestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mInterestHeaderbar = Utils.findRequiredViewAsType(source, R.id.headebar_interest, "field 'mInterestHeaderbar'", HeaderBar.class);
    target.mTopInterestRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview_interest, "field 'mTopInterestRecyclerview'", RecyclerView.class);
    target.mInterestRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout_interest, "field 'mInterestRefreshLayout'", SwipeRefreshLayout.class);
    target.mBlankPageLL = Utils.findRequiredViewAsType(source, R.id.ll_blank_page, "field 'mBlankPageLL'", LinearLayout.class);
    target.mBlankPageProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_blank_page, "field 'mBlankPageProgressbar'", ProgressBar.class);
    // This view is both a field and a click target, so it is looked up once and then cast to
    // TextView.
    View view = Utils.findRequiredView(source, R.id.tv_blank_page, "field 'mBlankPageTV' and method 'onClick'");
    target.mBlankPageTV = Utils.castView(view, R.id.tv_blank_page, "field 'mBlankPageTV'", TextView.class);
    clickView = view;
    clickView.setOnClickListener(new ViewBindingClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInterestHeaderbar = null;
    target.mTopInterestRecyclerview = null;
    target.mInterestRefreshLayout = null;
    target.mBlankPageLL = null;
    target.mBlankPageProgressbar = null;
    target.mBlankPageTV = null;

    // Removing the listener drops its references to this binding and the activity.
    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
