/*
 * Sets each view field of the activity from the inflated layout and attaches a debounced click
 * listener to the commit button. unbind reverses this and may run only once.
 */
package com.galledor.crazy.panda.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

/**
 * Binds the views of FeedBackActivity and the commit button's click.
 */
public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener even after the activity's own field has been
   * cleared.
   */
  private View commitView;

  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_feedback, "field 'mHeaderbar'", HeaderBar.class);
    target.mTypeSP = Utils.findRequiredViewAsType(source, R.id.sp_feedback_type, "field 'mTypeSP'", Spinner.class);
    target.mContactET = Utils.findRequiredViewAsType(source, R.id.et_feedback_contact, "field 'mContactET'", EditText.class);
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'mContentET'", EditText.class);
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a renamed id shows up at bind time.
    View view = Utils.findRequiredView(source, R.id.bt_feedback_commit, "field 'mCommitBT' and method 'commit'");
    target.mCommitBT = Utils.castView(view, R.id.bt_feedback_commit, "field 'mCommitBT'", Button.class);
    commitView = view;
    view.setOnClickListener(new FeedbackCommitClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderbar = null;
    target.mTypeSP = null;
    target.mContactET = null;
    target.mContentET = null;
    target.mCommitBT = null;

    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
