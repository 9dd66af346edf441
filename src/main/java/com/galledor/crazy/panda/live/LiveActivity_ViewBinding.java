/*
 * Binds LiveActivity's four view fields from its layout and wires the retry and back views to
 * click listener objects. unbind reverses all of this. Each required lookup fails if the id is
 * missing or the view has the wrong type. unbind may run only once, because it leaves target null.
 */
package com.galledor.crazy.panda.live;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class LiveActivity_ViewBinding<T extends LiveActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so unbind can still remove their listeners after the
   * activity's fields are cleared.
   */
  private View retryView;
  private View backView;

  public LiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_live_info, "field 'mViewPager'", ViewPager.class);
    // The retry view is fetched once as a plain View so the same instance serves both the field
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'retry'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new RetryClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'exit'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new ExitClickListener(this, target));
    target.mTvClose = Utils.findRequiredViewAsType(source, R.id.tv_live_close, "field 'mTvClose'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTvRetry = null;
    target.mIvBack = null;
    target.mTvClose = null;

    // Removing the listeners stops each view from keeping its listener object, and with it this
    // binding and the target, alive.
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
