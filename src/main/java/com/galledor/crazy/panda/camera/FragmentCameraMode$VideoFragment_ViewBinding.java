/*
 * Binds VideoFragment's normal and loop TextViews. Their click listeners lead to setModeNormal and
 * setModeContinuous, so the loop view maps to the method named setModeContinuous. unbind clears
 * the fields, then the listeners, then target, and throws IllegalStateException on a repeated
 * call.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCameraMode$VideoFragment_ViewBinding<T extends FragmentCameraMode.VideoFragment> implements Unbinder {
  /**
   * Becomes null after unbind; that null marks the binding as already cleared.
   */
  protected T target;

  private View normalVideoView;

  private View loopVideoView;

  public FragmentCameraMode$VideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_normal_video, "field 'mNormal' and method 'setModeNormal'");
    target.mNormal = Utils.castView(view, R.id.tv_normal_video, "field 'mNormal'", TextView.class);
    normalVideoView = view;
    view.setOnClickListener(new VideoModeNormalClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_loop_video, "field 'mLoop' and method 'setModeContinuous'");
    target.mLoop = Utils.castView(view, R.id.tv_loop_video, "field 'mLoop'", TextView.class);
    loopVideoView = view;
    view.setOnClickListener(new VideoModeContinuousClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNormal = null;
    target.mLoop = null;

    // Listeners are removed from the views this binding holds, because the target's fields are
    // already null by this point.
    normalVideoView.setOnClickListener(null);
    normalVideoView = null;
    loopVideoView.setOnClickListener(null);
    loopVideoView = null;

    this.target = null;
  }
}
