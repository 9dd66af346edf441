/*
 * Binds ResetPwdActivity's annotated fields to views in the source view and installs click
 * listeners on the request-code view, the commit button and the back image. The three clickable
 * views are kept so unbind can detach them. Commit and back have no activity field, so only the
 * binding holds them. Missing or mistyped views make the lookups throw with the given description.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class ResetPwdActivity_ViewBinding<T extends ResetPwdActivity> implements Unbinder {
  protected T target;

  private View requestIdentifyCodeView;

  private View commitView;

  private View backView;

  public ResetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV' and method 'onClick'");
    target.mRequestIdentifyCodeTV = Utils.castView(view, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV'", TextView.class);
    requestIdentifyCodeView = view;
    view.setOnClickListener(new ResetPwdFirstClick(this, target));
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mPhoneNumET'", EditText.class);
    target.mIdentifyCodeET = Utils.findRequiredViewAsType(source, R.id.et_identify_code, "field 'mIdentifyCodeET'", EditText.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdET'", EditText.class);
    // Looked up for its click only; the activity keeps no field for the commit button.
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new ResetPwdSecondClick(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new ResetPwdClickAction(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRequestIdentifyCodeTV = null;
    target.mPhoneNumET = null;
    target.mIdentifyCodeET = null;
    target.mPwdET = null;

    // Each listener is removed before its reference is dropped.
    requestIdentifyCodeView.setOnClickListener(null);
    requestIdentifyCodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
