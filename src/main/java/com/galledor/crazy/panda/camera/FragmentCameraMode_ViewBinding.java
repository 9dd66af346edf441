/*
 * Binds FragmentCameraMode's TabLayout and ViewPager by id, throwing if either is missing or of
 * the wrong type. unbind nulls both fields and target, and a second unbind throws
 * IllegalStateException.
 */
package com.galledor.crazy.panda.camera;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCameraMode_ViewBinding<T extends FragmentCameraMode> implements Unbinder {
  protected T target;

  public FragmentCameraMode_ViewBinding(T target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mPager = null;

    this.target = null;
  }
}
