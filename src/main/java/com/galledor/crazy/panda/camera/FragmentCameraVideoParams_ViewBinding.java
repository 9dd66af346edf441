/*
 * Fills the fragment's thirteen view fields by id when constructed and nulls them again in unbind.
 * The fragment's view fields therefore hold views only between those two calls.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

public class FragmentCameraVideoParams_ViewBinding<T extends FragmentCameraVideoParams> implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null as its last step.
   */
  protected T target;

  /**
   * Each lookup fails if the id is missing from source or the view is of another type, and the
   * quoted field name goes into the error message.
   */
  public FragmentCameraVideoParams_ViewBinding(T target, View source) {
    this.target = target;

    target.mLlDelayText = Utils.findRequiredViewAsType(source, R.id.ll_magic_shit_view, "field 'mLlDelayText'", LinearLayout.class);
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

  /**
   * Clears every field the constructor set, then the target itself. The local copy and null check
   * make a second call throw IllegalStateException instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlDelayText = null;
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

    // Clearing target last is what makes the check above trip on any later call.
    this.target = null;
  }
}
