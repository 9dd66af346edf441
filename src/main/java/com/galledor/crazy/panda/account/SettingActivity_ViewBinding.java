/*
 * Connects SettingActivity to its layout. The constructor finds each required view by id, stores
 * five of them in the activity's fields and attaches listener objects that call back into the
 * activity; unbind undoes both. Every view that gets a listener is also kept in a private field,
 * so unbind can detach it. findRequiredView fails when an id is missing, so the layout must
 * contain all of these ids.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set to null by unbind, which the unbind guard uses to reject a second call.
   */
  protected T target;

  private View switchLteView;

  private View exitView;

  private View accountSettingView;

  private View rateView;

  private View backView;

  private View cacheView;

  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the error message if the view is missing or of the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.switchLte, "field 'switchLte' and method 'onCheckChanged'");
    target.switchLte = Utils.castView(view, R.id.switchLte, "field 'switchLte'", Switch.class);
    switchLteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new SettingCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_exit, "field 'mTvExit' and method 'onExit'");
    target.mTvExit = Utils.castView(view, R.id.tv_exit, "field 'mTvExit'", TextView.class);
    exitView = view;
    view.setOnClickListener(new SettingExitClickListener(this, target));
    // tv_Title and tv_cache get no listener, so they are found and cast in one step and not kept
    // here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_Title, "field 'mTvTitle'", TextView.class);
    target.mCacheTV = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'mCacheTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_account_setting, "field 'mAccountSettingTV' and method 'onAccountClicked'");
    target.mAccountSettingTV = Utils.castView(view, R.id.tv_account_setting, "field 'mAccountSettingTV'", TextView.class);
    accountSettingView = view;
    view.setOnClickListener(new SettingAccountClickListener(this, target));
    // tv_rate, iv_back and rl_cache only get click listeners; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.tv_rate, "method 'onRate'");
    rateView = view;
    view.setOnClickListener(new SettingRateClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackButtonPressed'");
    backView = view;
    view.setOnClickListener(new SettingBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_cache, "method 'clearCache'");
    cacheView = view;
    view.setOnClickListener(new SettingClearCacheClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of touching views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared first, so it no longer holds the views.
    target.switchLte = null;
    target.mTvExit = null;
    target.mTvTitle = null;
    target.mCacheTV = null;
    target.mAccountSettingTV = null;

    ((CompoundButton) switchLteView).setOnCheckedChangeListener(null);
    switchLteView = null;
    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the activity.
    exitView.setOnClickListener(null);
    exitView = null;
    accountSettingView.setOnClickListener(null);
    accountSettingView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    backView.setOnClickListener(null);
    backView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;

    // target is cleared last, which marks this binding as released for the guard above.
    this.target = null;
  }
}
