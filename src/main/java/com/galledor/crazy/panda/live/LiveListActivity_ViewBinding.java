/*
 * Binds LiveListActivity's four view fields to views looked up by id in a source view, and nulls
 * them again on unbind. The activity may only touch those fields after the constructor has run,
 * and unbind may be called only once.
 */
package com.galledor.crazy.panda.live;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;

public class LiveListActivity_ViewBinding<T extends LiveListActivity> implements Unbinder {
  protected T target;

  public LiveListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.mLiveListRV = Utils.findRequiredViewAsType(source, R.id.rv_live_list, "field 'mLiveListRV'", RecyclerView.class);
    target.mHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerbar_live_list, "field 'mHeaderBar'", HeaderBar.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", RefreshView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout_live_list, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLiveListRV = null;
    target.mHeaderBar = null;
    target.mRefreshView = null;
    target.mSwipeRefresh = null;

    this.target = null;
  }
}
