/*
 * ButterKnife view binding for ModifyPhoneNOActivity: the constructor fills five view fields and
 * attaches listeners to the request-code view and the commit button. unbind clears both and can
 * run only once.
 */
package com.galledor.crazy.panda.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class ModifyPhoneNOActivity_ViewBinding<T extends ModifyPhoneNOActivity> implements Unbinder {
  protected T target;

  private View requestIdentifyCodeView;

  private View commitView;

  public ModifyPhoneNOActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_modify_phone, "field 'mHeaderbar'", HeaderBar.class);
    target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.tv_phone_no, "field 'mPhoneTV'", TextView.class);
    // The request-code view is both a field and a click target, so it is looked up once with
    // findRequiredView and then cast with castView, which throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV' and method 'onClick'");
    target.mRequestIdentifyCodeTV = Utils.castView(view, R.id.tv_request_identify_code, "field 'mRequestIdentifyCodeTV'", TextView.class);
    requestIdentifyCodeView = view;
    // The listener goes on the same view that the activity disables while a code request is
    // pending.
    view.setOnClickListener(new ModifyPhoneClickListener(this, target));
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mPhoneNumET'", EditText.class);
    target.mIdentifyCodeET = Utils.findRequiredViewAsType(source, R.id.et_identify_code, "field 'mIdentifyCodeET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
    // The commit button has no field in the activity; this reference exists only so unbind can
    // clear its listener.
    commitView = view;
    view.setOnClickListener(new ModifyPhoneActionClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderbar = null;
    target.mPhoneTV = null;
    target.mRequestIdentifyCodeTV = null;
    target.mPhoneNumET = null;
    target.mIdentifyCodeET = null;

    requestIdentifyCodeView.setOnClickListener(null);
    requestIdentifyCodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
