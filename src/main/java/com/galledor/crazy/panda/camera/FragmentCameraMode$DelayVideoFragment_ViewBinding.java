/*
 * Binds DelayVideoFragment's delay TextView and sends its clicks to setModeDelay through a
 * DelayVideoModeClickListener. unbind clears the field, removes the listener and drops the target,
 * so a second unbind throws IllegalStateException.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCameraMode$DelayVideoFragment_ViewBinding<T extends FragmentCameraMode.DelayVideoFragment> implements Unbinder {
  protected T target;

  private View delayVideoView;

  public FragmentCameraMode$DelayVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_delay_video, "field 'mTvDelay' and method 'setModeDelay'");
    target.mTvDelay = Utils.castView(view, R.id.tv_delay_video, "field 'mTvDelay'", TextView.class);
    // Held only so that unbind can detach the click listener from this view.
    delayVideoView = view;
    view.setOnClickListener(new DelayVideoModeClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDelay = null;

    delayVideoView.setOnClickListener(null);
    delayVideoView = null;

    this.target = null;
  }
}
