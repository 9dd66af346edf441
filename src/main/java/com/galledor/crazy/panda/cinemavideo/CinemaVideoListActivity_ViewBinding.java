/*
 * Connects CinemaVideoListActivity's view fields to the views in its layout and wires the
 * blank-page text to the activity's onClick. The constructor looks up each view by id and type and
 * fails if one is missing or of another class. unbind reverses all of it and may run only once.
 */
package com.galledor.crazy.panda.cinemavideo;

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

public class CinemaVideoListActivity_ViewBinding<T extends CinemaVideoListActivity> implements Unbinder {
  /**
   * Cleared by unbind, which uses null as the already-unbound marker.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener that the constructor set.
   */
  private View blankPageView;

  public CinemaVideoListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopicHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_video_list, "field 'mTopicHeaderbar'", HeaderBar.class);
    target.mTopicRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview_topic, "field 'mTopicRecyclerview'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout_video_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mBlankPageProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_blank_page, "field 'mBlankPageProgressbar'", ProgressBar.class);
    // One lookup serves both as the text field and as the click target.
    view = Utils.findRequiredView(source, R.id.tv_blank_page, "field 'mBlankPageTV' and method 'onClick'");
    target.mBlankPageTV = Utils.castView(view, R.id.tv_blank_page, "field 'mBlankPageTV'", TextView.class);
    blankPageView = view;
    view.setOnClickListener(new BlankPageClickAction(this, target));
    target.mBlankPageLL = Utils.findRequiredViewAsType(source, R.id.ll_blank_page, "field 'mBlankPageLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicHeaderbar = null;
    target.mTopicRecyclerview = null;
    target.mRefreshLayout = null;
    target.mBlankPageProgressbar = null;
    target.mBlankPageTV = null;
    target.mBlankPageLL = null;

    blankPageView.setOnClickListener(null);
    blankPageView = null;

    this.target = null;
  }
}
