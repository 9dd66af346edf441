/*
 * Binds CameraSettingActivity's setting rows, value labels, check box, switches and divider from
 * its layout, after BaseIpcActivity_ViewBinding has bound the base part, and gives twenty views
 * their own click listener. Five rows (extra1, extra2, fps, fov, audio) are both activity fields
 * and click targets; the other fifteen click targets have no field on the activity. Each click
 * target is also held in a private field here so that unbind can remove its listener. unbind calls
 * the base class first, then nulls the activity's fields, then detaches and drops each listener.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class CameraSettingActivity_ViewBinding<T extends CameraSettingActivity> extends BaseIpcActivity_ViewBinding<T> {
  /**
   * One field per click target, twenty in all; each is set in the constructor and cleared in
   * unbind, and it is unbind's only way to reach the views whose listeners it must remove.
   */
  private View extra1View;
  private View extra2View;
  private View fpsView;
  private View fovView;
  private View audioView;
  private View modeView;
  private View resolutionView;
  private View wifiView;
  private View whiteBalanceView;
  private View colorStyleView;
  private View isoView;
  private View aeView;
  private View gpsView;
  private View sensorView;
  private View buzzerView;
  private View gravityView;
  private View antiFlickerView;
  private View languageView;
  private View formatView;
  private View resetView;

  public CameraSettingActivity_ViewBinding(T target, View source) {
    // The base binding runs first with the same target and source view.
    super(target, source);

    View view;
    // The five rows that have both a field and a handler follow one pattern: find the view
    // untyped, cast it to RelativeLayout for the field, keep it here, then attach a listener built
    // with this binding and the target.
    view = Utils.findRequiredView(source, R.id.rl_extra1, "field 'mRlExtra1' and method 'onClick'");
    target.mRlExtra1 = Utils.castView(view, R.id.rl_extra1, "field 'mRlExtra1'", RelativeLayout.class);
    extra1View = view;
    // Each click target gets its own listener class, although every description names the same
    // onClick method.
    view.setOnClickListener(new CameraSettingExtra1ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_extra2, "field 'mRlExtra2' and method 'onClick'");
    target.mRlExtra2 = Utils.castView(view, R.id.rl_extra2, "field 'mRlExtra2'", RelativeLayout.class);
    extra2View = view;
    view.setOnClickListener(new CameraSettingExtra2ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_fps, "field 'mRlFps' and method 'onClick'");
    target.mRlFps = Utils.castView(view, R.id.rl_fps, "field 'mRlFps'", RelativeLayout.class);
    fpsView = view;
    view.setOnClickListener(new CameraSettingFpsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_fov, "field 'mRlFov' and method 'onClick'");
    target.mRlFov = Utils.castView(view, R.id.rl_fov, "field 'mRlFov'", RelativeLayout.class);
    fovView = view;
    view.setOnClickListener(new CameraSettingFovClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_audio, "field 'mRlAudio' and method 'onClick'");
    target.mRlAudio = Utils.castView(view, R.id.rl_audio, "field 'mRlAudio'", RelativeLayout.class);
    audioView = view;
    view.setOnClickListener(new CameraSettingAudioClickListener(this, target));
    // mRlStandard gets a field but no listener here, unlike the five rows above it.
    target.mRlStandard = Utils.findRequiredViewAsType(source, R.id.rl_standard, "field 'mRlStandard'", RelativeLayout.class);
    // Value labels: each lookup fails at once if its id is missing or the view is not a TextView.
    target.mTvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode_value, "field 'mTvMode'", TextView.class);
    target.mTvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'mTvResolution'", TextView.class);
    target.mTvFov = Utils.findRequiredViewAsType(source, R.id.tv_fov, "field 'mTvFov'", TextView.class);
    target.mTvFps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'mTvFps'", TextView.class);
    target.mTvWhite = Utils.findRequiredViewAsType(source, R.id.tv_white_balance_value, "field 'mTvWhite'", TextView.class);
    target.mTvISO = Utils.findRequiredViewAsType(source, R.id.tv_iso_value, "field 'mTvISO'", TextView.class);
    target.mStyle = Utils.findRequiredViewAsType(source, R.id.tv_color_style_value, "field 'mStyle'", TextView.class);
    target.mTvAe = Utils.findRequiredViewAsType(source, R.id.tv_ae_value, "field 'mTvAe'", TextView.class);
    target.mTvBuzzer = Utils.findRequiredViewAsType(source, R.id.tv_buzzer_value, "field 'mTvBuzzer'", TextView.class);
    target.mTvFlicker = Utils.findRequiredViewAsType(source, R.id.tv_flicker, "field 'mTvFlicker'", TextView.class);
    target.mTvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language_value, "field 'mTvLanguage'", TextView.class);
    target.mTvExtra1 = Utils.findRequiredViewAsType(source, R.id.tv_extra1, "field 'mTvExtra1'", TextView.class);
    target.mTvExtra2 = Utils.findRequiredViewAsType(source, R.id.tv_extra2, "field 'mTvExtra2'", TextView.class);
    target.mTvExtra1Value = Utils.findRequiredViewAsType(source, R.id.tv_extra1_value, "field 'mTvExtra1Value'", TextView.class);
    target.mTvExtra1Value2 = Utils.findRequiredViewAsType(source, R.id.tv_extra1_value2, "field 'mTvExtra1Value2'", TextView.class);
    target.mTvExtra2Value = Utils.findRequiredViewAsType(source, R.id.tv_extra2_value, "field 'mTvExtra2Value'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version_value, "field 'mTvVersion'", TextView.class);
    target.mTvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn_value, "field 'mTvSn'", TextView.class);
    // The check box and switches are bound as fields only; this class attaches no listener to
    // them.
    target.mChbStandard = Utils.findRequiredViewAsType(source, R.id.chb_standard, "field 'mChbStandard'", CheckBox.class);
    target.mSwitchAudio = Utils.findRequiredViewAsType(source, R.id.switch_audio, "field 'mSwitchAudio'", Switch.class);
    target.mSwitchGPS = Utils.findRequiredViewAsType(source, R.id.switch_gps, "field 'mSwitchGPS'", Switch.class);
    // The field named mSwitchFlip is bound to the switch_gravity id.
    target.mSwitchFlip = Utils.findRequiredViewAsType(source, R.id.switch_gravity, "field 'mSwitchFlip'", Switch.class);
    // findRequiredView accepts any View type, so no cast is needed for the divider.
    target.mDivider = Utils.findRequiredView(source, R.id.vTitleDivider, "field 'mDivider'");
    // From here on the views have a handler but no activity field: the description names only the
    // method, and the view is kept only in this binding.
    view = Utils.findRequiredView(source, R.id.rl_mode, "method 'onClick'");
    modeView = view;
    view.setOnClickListener(new CameraSettingModeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_resolution, "method 'onClick'");
    resolutionView = view;
    view.setOnClickListener(new CameraSettingResolutionClickListener(this, target));
    // A tv_ id bound the same way as the rl_ rows; tv_sensor, tv_format and tv_reset below follow
    // the same pattern.
    view = Utils.findRequiredView(source, R.id.tv_wifi, "method 'onClick'");
    wifiView = view;
    view.setOnClickListener(new CameraSettingWifiClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_white_balance, "method 'onClick'");
    whiteBalanceView = view;
    view.setOnClickListener(new CameraSettingWhiteBalanceClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_color_style, "method 'onClick'");
    colorStyleView = view;
    view.setOnClickListener(new CameraSettingColorStyleClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_iso, "method 'onClick'");
    isoView = view;
    view.setOnClickListener(new CameraSettingIsoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_ae, "method 'onClick'");
    aeView = view;
    view.setOnClickListener(new CameraSettingAeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_gps, "method 'onClick'");
    gpsView = view;
    view.setOnClickListener(new CameraSettingGpsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_sensor, "method 'onClick'");
    sensorView = view;
    view.setOnClickListener(new CameraSettingSensorClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_buzzer, "method 'onClick'");
    buzzerView = view;
    view.setOnClickListener(new CameraSettingBuzzerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_gravity, "method 'onClick'");
    gravityView = view;
    view.setOnClickListener(new CameraSettingGravityClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_anti_flicker, "method 'onClick'");
    antiFlickerView = view;
    view.setOnClickListener(new CameraSettingAntiFlickerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_language, "method 'onClick'");
    languageView = view;
    view.setOnClickListener(new CameraSettingLanguageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_format, "method 'onClick'");
    formatView = view;
    view.setOnClickListener(new CameraSettingFormatClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    resetView = view;
    // Last of the twenty listeners; unbind detaches them in the same order they are attached here.
    view.setOnClickListener(new CameraSettingResetClickListener(this, target));
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind(), so the clearing below works from this reference
    // rather than this.target.
    CameraSettingActivity target = (CameraSettingActivity) this.target;

    // Base fields are cleared first, then the fields this class set.
    super.unbind();

    // Clears every activity field the constructor set, including the five rows that also had
    // listeners, so the activity holds none of these views once unbound.
    target.mRlExtra1 = null;
    target.mRlExtra2 = null;
    target.mRlFps = null;
    target.mRlFov = null;
    target.mRlAudio = null;
    target.mRlStandard = null;
    target.mTvMode = null;
    target.mTvResolution = null;
    target.mTvFov = null;
    target.mTvFps = null;
    target.mTvWhite = null;
    target.mTvISO = null;
    target.mStyle = null;
    target.mTvAe = null;
    target.mTvBuzzer = null;
    target.mTvFlicker = null;
    target.mTvLanguage = null;
    target.mTvExtra1 = null;
    target.mTvExtra2 = null;
    target.mTvExtra1Value = null;
    target.mTvExtra1Value2 = null;
    target.mTvExtra2Value = null;
    target.mTvVersion = null;
    target.mTvSn = null;
    target.mChbStandard = null;
    target.mSwitchAudio = null;
    target.mSwitchGPS = null;
    target.mSwitchFlip = null;
    target.mDivider = null;

    // Each listener is removed before its view reference is dropped, because after the null
    // assignment this binding can no longer reach the view.
    extra1View.setOnClickListener(null);
    extra1View = null;
    extra2View.setOnClickListener(null);
    extra2View = null;
    fpsView.setOnClickListener(null);
    fpsView = null;
    fovView.setOnClickListener(null);
    fovView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    modeView.setOnClickListener(null);
    modeView = null;
    resolutionView.setOnClickListener(null);
    resolutionView = null;
    wifiView.setOnClickListener(null);
    wifiView = null;
    whiteBalanceView.setOnClickListener(null);
    whiteBalanceView = null;
    colorStyleView.setOnClickListener(null);
    colorStyleView = null;
    isoView.setOnClickListener(null);
    isoView = null;
    aeView.setOnClickListener(null);
    aeView = null;
    gpsView.setOnClickListener(null);
    gpsView = null;
    sensorView.setOnClickListener(null);
    sensorView = null;
    buzzerView.setOnClickListener(null);
    buzzerView = null;
    gravityView.setOnClickListener(null);
    gravityView = null;
    antiFlickerView.setOnClickListener(null);
    antiFlickerView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    formatView.setOnClickListener(null);
    formatView = null;
    // After this the binding holds no views and no listeners.
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
