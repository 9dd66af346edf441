/*
 * Butter Knife binding for IPCHowToConnectActivity. It adds a click listener on the connect button
 * to the bindings made by the base activity binding.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class IPCHowToConnectActivity_ViewBinding<T extends IPCHowToConnectActivity> extends BaseIpcActivity_ViewBinding<T> {
  private View viewConnect;

  public IPCHowToConnectActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'onConnect'");
    viewConnect = view;
    view.setOnClickListener(new ConnectClickListener(this, target));
  }

  @Override
  public void unbind() {
    // The base bindings are released first; this class then detaches its listener and drops its
    // own button reference.
    super.unbind();

    viewConnect.setOnClickListener(null);
    viewConnect = null;
  }
}
