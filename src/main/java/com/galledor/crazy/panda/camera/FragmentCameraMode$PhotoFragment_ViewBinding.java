/*
 * Binds PhotoFragment's normal and continuous TextViews and gives each a click listener, leading
 * to setModeNormal and setModeContinuous respectively. unbind reverses this and nulls target, so
 * it may run only once; a repeat call throws IllegalStateException.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCameraMode$PhotoFragment_ViewBinding<T extends FragmentCameraMode.PhotoFragment> implements Unbinder {
  protected T target;

  private View normalPhotoView;

  private View continuousPhotoView;

  public FragmentCameraMode$PhotoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // One local View is reused for both lookups. Each result is stored in its own field before the
    // local is reassigned, so both listeners can be removed later.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_normal_photo, "field 'mNormal' and method 'setModeNormal'");
    target.mNormal = Utils.castView(view, R.id.tv_normal_photo, "field 'mNormal'", TextView.class);
    normalPhotoView = view;
    view.setOnClickListener(new PhotoModeNormalClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_continuous_photo, "field 'mContinuous' and method 'setModeContinuous'");
    target.mContinuous = Utils.castView(view, R.id.tv_continuous_photo, "field 'mContinuous'", TextView.class);
    continuousPhotoView = view;
    view.setOnClickListener(new PhotoModeContinuousClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNormal = null;
    target.mContinuous = null;

    normalPhotoView.setOnClickListener(null);
    normalPhotoView = null;
    continuousPhotoView.setOnClickListener(null);
    continuousPhotoView = null;

    // Clearing target last is what lets the null check at the top catch a second call.
    this.target = null;
  }
}
