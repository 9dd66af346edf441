/*
 * Binds CameraActivity's view fields from its layout, on top of what BaseIpcActivity_ViewBinding
 * binds, and attaches click listeners to three of those views. The constructor calls the base
 * binding first, then looks up each view by id. The three views with a listener are also kept in
 * private fields here, so that unbind can detach their listeners. unbind reads the target, lets
 * the base class unbind, then nulls this class's fields and finally removes the listeners.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;
import android.support.v4.app.FragmentTabHost;
import com.rd.car.player.RtspPlayerView;

public class CameraActivity_ViewBinding<T extends CameraActivity> extends BaseIpcActivity_ViewBinding<T> {
  /**
   * This and the next two fields hold the views that received listeners; each is null after
   * unbind.
   */
  private View videoErrorView;
  private View cameraSettingView;
  private View errorView;

  public CameraActivity_ViewBinding(T target, View source) {
    super(target, source);

    View view;
    // Each lookup throws if the id is missing or the view is of another type, so the layout must
    // hold every id listed here.
    target.mCameraInfoRL = Utils.findRequiredViewAsType(source, R.id.rl_camera_info, "field 'mCameraInfoRL'", RelativeLayout.class);
    target.mCameraHeaderRL = Utils.findRequiredViewAsType(source, R.id.rl_camera_header, "field 'mCameraHeaderRL'", RelativeLayout.class);
    target.mRlPlayer = Utils.findRequiredViewAsType(source, R.id.rl_rd_player_preview, "field 'mRlPlayer'", RelativeLayout.class);
    target.mRlPowerOut = Utils.findRequiredViewAsType(source, R.id.rl_power_out, "field 'mRlPowerOut'", RelativeLayout.class);
    target.mCameraHdTV = Utils.findRequiredViewAsType(source, R.id.tv_camera_hd, "field 'mCameraHdTV'", TextView.class);
    target.mCameraFpsTV = Utils.findRequiredViewAsType(source, R.id.tv_camera_fps, "field 'mCameraFpsTV'", TextView.class);
    target.mTvFov = Utils.findRequiredViewAsType(source, R.id.tv_camera_fov, "field 'mTvFov'", TextView.class);
    target.mTvPowerValue = Utils.findRequiredViewAsType(source, R.id.tv_power_value, "field 'mTvPowerValue'", TextView.class);
    target.mTvPowerValueOut = Utils.findRequiredViewAsType(source, R.id.tv_power_value_out, "field 'mTvPowerValueOut'", TextView.class);
    // A view with a handler is found once untyped and then cast, so the same object fills the
    // field and gets the listener; the description names both the field and the method for the
    // error text.
    view = Utils.findRequiredView(source, R.id.v_video_error, "field 'mVideoError' and method 'onReconnectVideo'");
    target.mVideoError = Utils.castView(view, R.id.v_video_error, "field 'mVideoError'", TextView.class);
    videoErrorView = view;
    // The listener is built with this binding and the target; the description names
    // onReconnectVideo as the method this click is meant for.
    view.setOnClickListener(new ReconnectClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_camera_setting, "field 'mCameraSettingIV' and method 'onClick'");
    target.mCameraSettingIV = Utils.castView(view, R.id.iv_camera_setting, "field 'mCameraSettingIV'", ImageView.class);
    cameraSettingView = view;
    view.setOnClickListener(new CameraSettingClickListener(this, target));
    target.mCameraInfoIV = Utils.findRequiredViewAsType(source, R.id.iv_camera_info, "field 'mCameraInfoIV'", ImageView.class);
    target.mIvCharge = Utils.findRequiredViewAsType(source, R.id.iv_camera_charge, "field 'mIvCharge'", ImageView.class);
    target.mIvPowerOut = Utils.findRequiredViewAsType(source, R.id.iv_wifi_power_out, "field 'mIvPowerOut'", ImageView.class);
    target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'mIvWifi'", ImageView.class);
    target.mTabHost = Utils.findRequiredViewAsType(source, R.id.tab_host_camera, "field 'mTabHost'", FragmentTabHost.class);
    target.mRtspPlayerView = Utils.findRequiredViewAsType(source, R.id.rtsp_player_view_preview, "field 'mRtspPlayerView'", RtspPlayerView.class);
    target.mPgbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPgbLoading'", ProgressBar.class);
    // mViewError is a plain View, so no cast step follows the lookup.
    view = Utils.findRequiredView(source, R.id.error, "field 'mViewError' and method 'blockClick'");
    target.mViewError = view;
    errorView = view;
    view.setOnClickListener(new BlockClickListener(this, target));
    // Bound as a plain View with no listener.
    target.mFlash = Utils.findRequiredView(source, R.id.v_flash, "field 'mFlash'");
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind(), so the clearing below does not depend on
    // this.target afterwards.
    CameraActivity target = (CameraActivity) this.target;

    super.unbind();

    target.mCameraInfoRL = null;
    target.mCameraHeaderRL = null;
    target.mRlPlayer = null;
    target.mRlPowerOut = null;
    target.mCameraHdTV = null;
    target.mCameraFpsTV = null;
    target.mTvFov = null;
    target.mTvPowerValue = null;
    target.mTvPowerValueOut = null;
    target.mVideoError = null;
    target.mCameraSettingIV = null;
    target.mCameraInfoIV = null;
    target.mIvCharge = null;
    target.mIvPowerOut = null;
    target.mIvWifi = null;
    target.mTabHost = null;
    target.mRtspPlayerView = null;
    target.mPgbLoading = null;
    target.mViewError = null;
    target.mFlash = null;

    // The listeners were built with this binding and the target; clearing them means these views
    // no longer reach either.
    videoErrorView.setOnClickListener(null);
    videoErrorView = null;
    cameraSettingView.setOnClickListener(null);
    cameraSettingView = null;
    errorView.setOnClickListener(null);
    errorView = null;
  }
}
