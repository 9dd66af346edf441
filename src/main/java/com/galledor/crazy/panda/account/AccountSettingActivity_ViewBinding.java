/*
 * ButterKnife view binding for AccountSettingActivity: the constructor fills the activity's two
 * view fields and attaches a click listener to each of the two rows, and unbind undoes both.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class AccountSettingActivity_ViewBinding<T extends AccountSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the activity has no field for these rows.
   */
  private View phoneNumLayout;

  private View pwdLayout;

  public AccountSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_account_setting, "field 'mHeaderbar'", HeaderBar.class);
    target.mPhoneNumTV = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mPhoneNumTV'", TextView.class);
    // findRequiredView throws if the layout lacks the id; the quoted label names the handler
    // onClick in that error.
    view = Utils.findRequiredView(source, R.id.layout_phone_num, "method 'onClick'");
    phoneNumLayout = view;
    view.setOnClickListener(new AccountSettingClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_pwd, "method 'onClick'");
    pwdLayout = view;
    view.setOnClickListener(new AccountSettingTapListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderbar = null;
    target.mPhoneNumTV = null;

    phoneNumLayout.setOnClickListener(null);
    phoneNumLayout = null;
    pwdLayout.setOnClickListener(null);
    pwdLayout = null;

    this.target = null;
  }
}
