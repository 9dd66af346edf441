/*
 * Binds CameraSettingTimeActivity's hour and minute WheelPickers and its title divider by id. It
 * fails fast if any view is missing or if a wheel is not a WheelPicker. unbind nulls the three
 * fields.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

public class CameraSettingTimeActivity_ViewBinding<T extends CameraSettingTimeActivity> extends BaseIpcActivity_ViewBinding<T> {
  public CameraSettingTimeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mWheelHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'mWheelHour'", WheelPicker.class);
    target.mWheelMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'mWheelMinute'", WheelPicker.class);
    target.mDivider = Utils.findRequiredView(source, R.id.vTitleDivider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    // The target is copied into a local before super.unbind(), so the field clears below do not
    // depend on what the base class does to this.target.
    T target = this.target;

    super.unbind();

    target.mWheelHour = null;
    target.mWheelMinute = null;
    target.mDivider = null;
  }
}
