/*
 * Connects IPCUpgradeActivity's @BindView fields to views under the given root. It also sends taps
 * on the download button to the activity's onClick through a debouncing listener. Each lookup is
 * required, so a missing view or one of the wrong type throws, and the error names the quoted
 * field. unbind reverses all of this: it nulls every bound field, removes the click listener and
 * clears the target, so a second call throws IllegalStateException.
 */
package com.galledor.crazy.panda.version;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class IPCUpgradeActivity_ViewBinding<T extends IPCUpgradeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it sets.
   */
  private View downloadView;

  public IPCUpgradeActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mIpcUpgradeHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_ipc_upgrade, "field 'mIpcUpgradeHeaderbar'", HeaderBar.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mDownloadTV' and method 'onClick'");
    target.mDownloadTV = Utils.castView(view, R.id.tv_download, "field 'mDownloadTV'", TextView.class);
    downloadView = view;
    // The listener holds this binding and the activity until unbind clears it.
    view.setOnClickListener(new UpgradeClickListener(this, target));
    target.mIpcDownloadStateTV = Utils.findRequiredViewAsType(source, R.id.tv_ipc_download_state, "field 'mIpcDownloadStateTV'", TextView.class);
    target.mIpcVersionTV = Utils.findRequiredViewAsType(source, R.id.tv_ipc_version, "field 'mIpcVersionTV'", TextView.class);
    target.mIpcPkgSizeTV = Utils.findRequiredViewAsType(source, R.id.tv_ipc_pkg_size, "field 'mIpcPkgSizeTV'", TextView.class);
    target.mIpcInfoTV = Utils.findRequiredViewAsType(source, R.id.tv_ipc_info, "field 'mIpcInfoTV'", TextView.class);
    target.mUpgradingLayout = Utils.findRequiredViewAsType(source, R.id.layout_upgrading, "field 'mUpgradingLayout'", LinearLayout.class);
    target.mCameraIV = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mCameraIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIpcUpgradeHeaderbar = null;
    target.mDownloadTV = null;
    target.mIpcDownloadStateTV = null;
    target.mIpcVersionTV = null;
    target.mIpcPkgSizeTV = null;
    target.mIpcInfoTV = null;
    target.mUpgradingLayout = null;
    target.mCameraIV = null;

    // Removing the listener drops the reference it holds to the activity.
    downloadView.setOnClickListener(null);
    downloadView = null;

    this.target = null;
  }
}
