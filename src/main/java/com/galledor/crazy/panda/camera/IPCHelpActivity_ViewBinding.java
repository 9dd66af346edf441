/*
 * Butter Knife binding for IPCHelpActivity. The constructor looks up the help image into the
 * activity's field and attaches click listeners to four views, keeping each view so that unbind
 * can detach it. unbind clears the image field, removes every listener and drops the target, and
 * it may be called only once.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class IPCHelpActivity_ViewBinding<T extends IPCHelpActivity> implements Unbinder {
  protected T target;

  private View viewCustomerService;

  private View viewBack;

  private View viewQuestion;

  private View viewTip;

  public IPCHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted description if an id is missing from the layout, so
    // the layout must contain each of these five ids.
    target.mHelpCamIV = Utils.findRequiredViewAsType(source, R.id.iv_help_cam, "field 'mHelpCamIV'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_customer_service, "method 'call'");
    viewCustomerService = view;
    view.setOnClickListener(new CallClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onExit'");
    viewBack = view;
    view.setOnClickListener(new ExitClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onQuestionClick'");
    viewQuestion = view;
    view.setOnClickListener(new QuestionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onTipClick'");
    viewTip = view;
    view.setOnClickListener(new TipClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHelpCamIV = null;

    // Listeners, which were built with the target, are removed before the view references are
    // dropped, so the views stop holding them.
    viewCustomerService.setOnClickListener(null);
    viewCustomerService = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewQuestion.setOnClickListener(null);
    viewQuestion = null;
    viewTip.setOnClickListener(null);
    viewTip = null;

    this.target = null;
  }
}
