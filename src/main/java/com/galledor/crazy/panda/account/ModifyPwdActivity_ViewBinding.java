/*
 * Connects ModifyPwdActivity's annotated fields to views found in the given source view and
 * attaches click listeners to the request-code view and the commit button. Those two views are
 * kept so unbind can detach their listeners. Each lookup throws, naming the field or method from
 * its description string, when the view is missing or of the wrong type.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class ModifyPwdActivity_ViewBinding<T extends ModifyPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener installed on it.
   */
  private View requestIdentifyCodeView;

  private View commitView;

  public ModifyPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_modify_pwd, "field 'mHeaderbar'", HeaderBar.class);
    View view;
    // One lookup serves both the field and the click listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV' and method 'onClick'");
    target.mRequestIdentifyCodeTV = Utils.castView(view, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV'", TextView.class);
    requestIdentifyCodeView = view;
    view.setOnClickListener(new ModifyPwdFirstClick(this, target));
    target.mPhoneNumTV = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mPhoneNumTV'", TextView.class);
    target.mIdentifyCodeET = Utils.findRequiredViewAsType(source, R.id.et_identify_code, "field 'mIdentifyCodeET'", EditText.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdET'", EditText.class);
    // Looked up for its click only; the activity keeps no field for the commit button.
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new ModifyPwdSecondClick(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderbar = null;
    target.mRequestIdentifyCodeTV = null;
    target.mPhoneNumTV = null;
    target.mIdentifyCodeET = null;
    target.mPwdET = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // objects built with this binding and target.
    requestIdentifyCodeView.setOnClickListener(null);
    requestIdentifyCodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
