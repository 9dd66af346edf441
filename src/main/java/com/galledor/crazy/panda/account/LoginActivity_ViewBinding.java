/*
 * ButterKnife view binding for LoginActivity: the constructor assigns the four view fields the
 * activity reads and gives each of six clickable views its own listener, built from this binding
 * and the activity. unbind reverses both and can run only once.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here only so unbind can detach their listeners; the activity has
   * no fields for them.
   */
  private View qqView;

  private View weChatView;

  private View backView;

  private View loginButton;

  private View forgetPwdView;

  private View registerView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type; the
    // quoted label names the field or method in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_Title, "field 'mTvTitle'", TextView.class);
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mPhoneNumET'", EditText.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onQQ'");
    qqView = view;
    view.setOnClickListener(new LoginQQClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_we_chat, "method 'onWeChat'");
    weChatView = view;
    view.setOnClickListener(new LoginWeChatClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onExit'");
    backView = view;
    view.setOnClickListener(new LoginExitClickListener(this, target));
    // The three views whose label names onClick each get a different listener class, though the
    // label names the same handler.
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onClick'");
    loginButton = view;
    view.setOnClickListener(new LoginButtonClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    forgetPwdView = view;
    view.setOnClickListener(new LoginLinkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new LoginOtherClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvProtocol = null;
    target.mPhoneNumET = null;
    target.mPwdET = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold
    // listeners that were built with the activity.
    qqView.setOnClickListener(null);
    qqView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
    backView.setOnClickListener(null);
    backView = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    this.target = null;
  }
}
