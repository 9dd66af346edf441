/*
 * Connects CameraSettingSensorActivity's four view fields to views in the inflated layout, and
 * disconnects them again. The constructor looks each one up by id through ButterKnife's Utils,
 * which throws if a required view is absent or is of the wrong type. unbind nulls the fields so
 * the activity stops holding the views.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class CameraSettingSensorActivity_ViewBinding<T extends CameraSettingSensorActivity> extends BaseIpcActivity_ViewBinding<T> {
  public CameraSettingSensorActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mDivider = Utils.findRequiredView(source, R.id.vTitleDivider, "field 'mDivider'");
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    target.mTvCompass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'mTvCompass'", TextView.class);
    target.mTvAcce = Utils.findRequiredViewAsType(source, R.id.tv_acceleration, "field 'mTvAcce'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mDivider = null;
    target.mTvHeight = null;
    target.mTvCompass = null;
    target.mTvAcce = null;
  }
}
