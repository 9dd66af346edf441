/*
 * Binds CameraSettingWifiActivity's views by id. Clicks on the save button go to onSavePassword
 * through a WifiSavePasswordClickListener that holds this binding and the activity. unbind nulls
 * each bound field and removes that click listener.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class CameraSettingWifiActivity_ViewBinding<T extends CameraSettingWifiActivity> extends BaseIpcActivity_ViewBinding<T> {
  /**
   * Keeps the save button so that unbind can remove its click listener after the activity's fields
   * are cleared.
   */
  private View saveView;

  public CameraSettingWifiActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRlFocus = Utils.findRequiredViewAsType(source, R.id.rl_focus, "field 'mRlFocus'", RelativeLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvName'", TextView.class);
    target.mChbFrequency = Utils.findRequiredViewAsType(source, R.id.chb_wifi_frequency, "field 'mChbFrequency'", CheckBox.class);
    target.mEdtPass = Utils.findRequiredViewAsType(source, R.id.edt_wifi_pass, "field 'mEdtPass'", EditText.class);
    View view;
    // The button is first looked up as a plain View, then checked as a Button with castView. The
    // same view both fills mBtnSave and carries the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onSavePassword'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new WifiSavePasswordClickListener(this, target));
    target.mDivider = Utils.findRequiredView(source, R.id.vTitleDivider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRlFocus = null;
    target.mTvName = null;
    target.mChbFrequency = null;
    target.mEdtPass = null;
    target.mBtnSave = null;
    target.mDivider = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
