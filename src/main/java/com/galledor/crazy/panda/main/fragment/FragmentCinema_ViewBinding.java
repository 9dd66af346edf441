/*
 * Connects FragmentCinema's six view fields to views found by ID and routes taps on the blank-page
 * text to onClick. The constructor has to run before the fragment uses those fields, and unbind
 * clears the fields and that listener.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.LockableTabStripView;

public class FragmentCinema_ViewBinding<T extends FragmentCinema> implements Unbinder {
  protected T target;

  private View blankPageView;

  /**
   * A missing ID or a wrong view class throws IllegalStateException here, and the message names
   * the quoted field.
   */
  public FragmentCinema_ViewBinding(final T target, View source) {
    this.target = target;

    target.mSquareViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_square, "field 'mSquareViewpager'", ViewPager.class);
    target.mSquareTabstrip = Utils.findRequiredViewAsType(source, R.id.tabstrip_square, "field 'mSquareTabstrip'", LockableTabStripView.class);
    target.mSquareHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerbar_square, "field 'mSquareHeaderBar'", HeaderBar.class);
    target.mBlankPageLL = Utils.findRequiredViewAsType(source, R.id.ll_blank_page, "field 'mBlankPageLL'", LinearLayout.class);
    target.mBlankPageProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_blank_page, "field 'mBlankPageProgressbar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_blank_page, "field 'mBlankPageTV' and method 'onClick'");
    target.mBlankPageTV = Utils.castView(view, R.id.tv_blank_page, "field 'mBlankPageTV'", TextView.class);
    // Kept separately because unbind nulls mBlankPageTV before it removes the listener.
    blankPageView = view;
    // The listener captures target and is debounced across all such listeners, so rapid taps run
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSquareViewpager = null;
    target.mSquareTabstrip = null;
    target.mSquareHeaderBar = null;
    target.mBlankPageLL = null;
    target.mBlankPageProgressbar = null;
    target.mBlankPageTV = null;

    // Detaching the listener drops its captured reference to the fragment.
    blankPageView.setOnClickListener(null);
    blankPageView = null;

    this.target = null;
  }
}
