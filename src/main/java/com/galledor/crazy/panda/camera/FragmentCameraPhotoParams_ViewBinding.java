/*
 * Binds the photo-parameter fragment's four label TextViews, four WheelPickers and four row
 * layouts to views found in an inflated layout, using Butter Knife. The constructor fills the
 * fields, and unbind clears them so the fragment no longer points at a destroyed view tree.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

public class FragmentCameraPhotoParams_ViewBinding<T extends FragmentCameraPhotoParams> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails at once if the id is missing or the view has the wrong type, and the quoted
   * field name appears in that error message. This means a layout change shows up as a bind-time
   * exception rather than a later null.
   */
  public FragmentCameraPhotoParams_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlFirst = Utils.findRequiredViewAsType(source, R.id.rl_first, "field 'mRlFirst'", RelativeLayout.class);
    target.mRlSecond = Utils.findRequiredViewAsType(source, R.id.rl_second, "field 'mRlSecond'", RelativeLayout.class);
    target.mRlThird = Utils.findRequiredViewAsType(source, R.id.rl_third, "field 'mRlThird'", RelativeLayout.class);
    target.mRlFourth = Utils.findRequiredViewAsType(source, R.id.rl_fourth, "field 'mRlFourth'", RelativeLayout.class);
    target.mTvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'mTvFirst'", TextView.class);
    target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'mTvSecond'", TextView.class);
    target.mTvThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'mTvThird'", TextView.class);
    target.mTvFourth = Utils.findRequiredViewAsType(source, R.id.tv_fourth, "field 'mTvFourth'", TextView.class);
    target.mWheelFirst = Utils.findRequiredViewAsType(source, R.id.picker_First, "field 'mWheelFirst'", WheelPicker.class);
    target.mWheelSecond = Utils.findRequiredViewAsType(source, R.id.picker_second, "field 'mWheelSecond'", WheelPicker.class);
    target.mWheelThird = Utils.findRequiredViewAsType(source, R.id.picker_third, "field 'mWheelThird'", WheelPicker.class);
    target.mWheelFourth = Utils.findRequiredViewAsType(source, R.id.picker_fourth, "field 'mWheelFourth'", WheelPicker.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is treated as a programming error instead of being ignored silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlFirst = null;
    target.mRlSecond = null;
    target.mRlThird = null;
    target.mRlFourth = null;
    target.mTvFirst = null;
    target.mTvSecond = null;
    target.mTvThird = null;
    target.mTvFourth = null;
    target.mWheelFirst = null;
    target.mWheelSecond = null;
    target.mWheelThird = null;
    target.mWheelFourth = null;

    // Clearing the target makes this binder unusable afterwards, and a further unbind call throws.
    this.target = null;
  }
}
