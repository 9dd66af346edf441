/*
 * Binds the shooting fragment's text views, description row and flash indicator to views in the
 * inflated layout through Butter Knife, and clears them again on unbind.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCameraShot_ViewBinding<T extends FragmentCameraShot> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws, naming the field, if the id is absent or the view has another
   * type.
   */
  public FragmentCameraShot_ViewBinding(T target, View source) {
    this.target = target;

    target.mLLDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLLDesc'", LinearLayout.class);
    target.mTvRemainDesc = Utils.findRequiredViewAsType(source, R.id.tv_remain_desc, "field 'mTvRemainDesc'", TextView.class);
    target.mTvRemain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'mTvRemain'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    target.mTvOutPut = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvOutPut'", TextView.class);
    target.mTvTotalValue = Utils.findRequiredViewAsType(source, R.id.tv_total_value, "field 'mTvTotalValue'", TextView.class);
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_shot_flash, "field 'mIvFlash'", ImageView.class);
    target.mTvOutPutCurrent = Utils.findRequiredViewAsType(source, R.id.tv_info_current, "field 'mTvOutPutCurrent'", TextView.class);
    target.mTvOutPutTotal = Utils.findRequiredViewAsType(source, R.id.tv_info_output, "field 'mTvOutPutTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLLDesc = null;
    target.mTvRemainDesc = null;
    target.mTvRemain = null;
    target.mTvValue = null;
    target.mTvOutPut = null;
    target.mTvTotalValue = null;
    target.mIvFlash = null;
    target.mTvOutPutCurrent = null;
    target.mTvOutPutTotal = null;

    // After this point the binder holds no fragment, so any later unbind call fails.
    this.target = null;
  }
}
