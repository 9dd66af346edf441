/*
 * Binds the four homepage views by id onto the activity's fields and sets them back to null on
 * unbind. Each required lookup throws if its view is missing or has another type, and unbind may
 * run only once.
 */
package com.galledor.crazy.panda.homepage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
  protected T target;

  public HomePageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHomepageHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_homepage, "field 'mHomepageHeaderbar'", HeaderBar.class);
    target.mHomepageRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview_homepage, "field 'mHomepageRecyclerview'", RecyclerView.class);
    target.mHomepageRefreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout_homepage, "field 'mHomepageRefreshlayout'", SwipeRefreshLayout.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", RefreshView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHomepageHeaderbar = null;
    target.mHomepageRecyclerview = null;
    target.mHomepageRefreshlayout = null;
    target.mRefreshView = null;

    // Clearing the target marks this binding as used up for the check above.
    this.target = null;
  }
}
