/*
 * Binds RegisterActivity's annotated fields to views in the source view and installs click
 * listeners on four views: the request-code view, the register button, the login text and the back
 * image. The four clickable views are stored so unbind can later detach their listeners. The back
 * image has no matching field on the activity, so only the binding holds it. Each required lookup
 * throws, naming the field or method from its description string, if the view is absent or of the
 * wrong type.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View requestIdentifyCodeView;

  private View registerView;

  private View loginView;

  private View backView;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view; each value is copied into its own field right after the
    // lookup.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV' and method 'onClick'");
    target.mRequestIdentifyCodeTV = Utils.castView(view, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV'", TextView.class);
    requestIdentifyCodeView = view;
    view.setOnClickListener(new RegisterFirstClick(this, target));
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mPhoneNumET'", EditText.class);
    target.mIdentifyCodeET = Utils.findRequiredViewAsType(source, R.id.et_identify_code, "field 'mIdentifyCodeET'", EditText.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new RegisterSecondClick(this, target));
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mLoginTV' and method 'onClick'");
    target.mLoginTV = Utils.castView(view, R.id.tv_login, "field 'mLoginTV'", TextView.class);
    loginView = view;
    view.setOnClickListener(new RegisterThirdClick(this, target));
    target.mProtocolTV = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mProtocolTV'", TextView.class);
    // Looked up for its click only, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new RegisterFourthClick(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRequestIdentifyCodeTV = null;
    target.mPhoneNumET = null;
    target.mIdentifyCodeET = null;
    target.mPwdET = null;
    target.btRegister = null;
    target.mLoginTV = null;
    target.mProtocolTV = null;

    // Listeners are removed before the references are dropped, so the views no longer hold objects
    // created with this binding and target.
    requestIdentifyCodeView.setOnClickListener(null);
    requestIdentifyCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
