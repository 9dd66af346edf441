/*
 * Binds StartLiveActivity's views and click handler. The constructor looks up each required view
 * by id and stores it in the activity's fields after a type check. Clicks on the start button, the
 * how-to link and the close-steps icon go through debounced listeners to the activity's onClick.
 * unbind() reverses this by nulling every field and detaching the three listeners, and it may run
 * only once.
 */
package com.galledor.crazy.panda.live;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class StartLiveActivity_ViewBinding<T extends StartLiveActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so that unbind() can remove their listeners after the
   * activity's fields are cleared.
   */
  private View view2131689969;

  private View view2131689970;

  private View view2131689973;

  public StartLiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, with the quoted field name in its message, if the id is
    // missing from the layout or the view has another type.
    target.mStartLiveHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_start_live, "field 'mStartLiveHeaderbar'", HeaderBar.class);
    target.mHotspotNameTV = Utils.findRequiredViewAsType(source, R.id.tv_hotspot_name, "field 'mHotspotNameTV'", TextView.class);
    target.mHotspotPwdET = Utils.findRequiredViewAsType(source, R.id.et_hotspot_pwd, "field 'mHotspotPwdET'", EditText.class);
    target.mLiveTitleET = Utils.findRequiredViewAsType(source, R.id.et_live_title, "field 'mLiveTitleET'", EditText.class);
    // Views with click handlers are found once and then cast, so the same View is both stored in
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.bt_start_live, "field 'mStartLiveBT' and method 'onClick'");
    target.mStartLiveBT = Utils.castView(view, R.id.bt_start_live, "field 'mStartLiveBT'", Button.class);
    view2131689969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_how_to_live, "field 'mHowToLiveTV' and method 'onClick'");
    target.mHowToLiveTV = Utils.castView(view, R.id.tv_how_to_live, "field 'mHowToLiveTV'", TextView.class);
    view2131689970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_steps, "field 'mCloseStepsIV' and method 'onClick'");
    target.mCloseStepsIV = Utils.castView(view, R.id.iv_close_steps, "field 'mCloseStepsIV'", ImageView.class);
    view2131689973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStepsLL = Utils.findRequiredViewAsType(source, R.id.layout_steps, "field 'mStepsLL'", LinearLayout.class);
    target.mLiveHintTV = Utils.findRequiredViewAsType(source, R.id.tv_hint_of_live, "field 'mLiveHintTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStartLiveHeaderbar = null;
    target.mHotspotNameTV = null;
    target.mHotspotPwdET = null;
    target.mLiveTitleET = null;
    target.mStartLiveBT = null;
    target.mHowToLiveTV = null;
    target.mCloseStepsIV = null;
    target.mStepsLL = null;
    target.mLiveHintTV = null;

    // Clearing the listeners stops the views from holding anonymous handlers that capture the
    // activity.
    view2131689969.setOnClickListener(null);
    view2131689969 = null;
    view2131689970.setOnClickListener(null);
    view2131689970 = null;
    view2131689973.setOnClickListener(null);
    view2131689973 = null;

    this.target = null;
  }
}
