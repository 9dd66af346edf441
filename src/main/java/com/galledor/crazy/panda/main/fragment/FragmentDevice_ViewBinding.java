/*
 * Wires FragmentDevice's layout to its fields and click handlers. The constructor finds each view
 * by id, casts it to the field's type, and attaches debounced click listeners that call onConnect,
 * liveClicked and onHelp. unbind reverses this by clearing the fields and listeners. It may run
 * only once per binding, and a second call throws IllegalStateException.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentDevice_ViewBinding<T extends FragmentDevice> implements Unbinder {
  /**
   * T is bounded by FragmentDevice so subclasses reuse this binding. The target fields are
   * package-private because they are assigned from here.
   */
  protected T target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View btnConnectView;

  private View liveTvView;

  private View helpView;

  public FragmentDevice_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted descriptions name the field and method in the error raised when a required view
    // is missing or has the wrong type.
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTip'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_connect_ipc_desc, "field 'mDesc'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_ipc_name, "field 'mName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'mBtn' and method 'onConnect'");
    target.mBtn = Utils.castView(view, R.id.btn_connect, "field 'mBtn'", Button.class);
    btnConnectView = view;
    // The debouncing listener drops repeated clicks that arrive before the next frame, so a double
    // tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnect();
      }
    });
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.iv_devie_thumb, "field 'mIvThumb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_live, "field 'mLiveTV' and method 'liveClicked'");
    target.mLiveTV = Utils.castView(view, R.id.tv_live, "field 'mLiveTV'", TextView.class);
    liveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.liveClicked();
      }
    });
    // The help icon has no field, only a click method, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.iv_device_help, "method 'onHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTip = null;
    target.mDesc = null;
    target.mName = null;
    target.mBtn = null;
    target.mIvThumb = null;
    target.mLiveTV = null;

    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
    liveTvView.setOnClickListener(null);
    liveTvView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    this.target = null;
  }
}
