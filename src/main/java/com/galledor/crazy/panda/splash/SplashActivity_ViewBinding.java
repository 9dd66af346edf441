/*
 * Wires SplashActivity's two views in the ButterKnife pattern: the constructor looks up each
 * required view by id, casts it into the target's field and sets a debouncing click listener that
 * calls onClick; unbind undoes all of that and drops the target, so a second call throws.
 */
package com.galledor.crazy.panda.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View splashImageView;

  private View skipView;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method so that an error for a missing view says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_splash, "field 'mSplashIV' and method 'onClick'");
    target.mSplashIV = Utils.castView(view, R.id.iv_splash, "field 'mSplashIV'", ImageView.class);
    splashImageView = view;
    view.setOnClickListener(new SplashImageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mSkipTV' and method 'onClick'");
    target.mSkipTV = Utils.castView(view, R.id.tv_skip, "field 'mSkipTV'", TextView.class);
    skipView = view;
    view.setOnClickListener(new SkipButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSplashIV = null;
    target.mSkipTV = null;

    splashImageView.setOnClickListener(null);
    splashImageView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    this.target = null;
  }
}
