/*
 * ButterKnife binder for DownloadDialog. The constructor looks up each annotated view in source,
 * failing if a required view is missing or has the wrong type, assigns it to the dialog's fields
 * and wires the cancel icon's click to cancelDownload. unbind reverses this once, clearing the
 * fields and the listener.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class DownloadDialog_ViewBinding<T extends DownloadDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  public DownloadDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_dialog_album_media_download, "field 'mDownloadProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_dialog_album_media_download_cancel, "field 'mCancelIV' and method 'cancelDownload'");
    target.mCancelIV = Utils.castView(view, R.id.iv_dialog_album_media_download_cancel, "field 'mCancelIV'", ImageView.class);
    // Kept so unbind can detach the listener later.
    cancelView = view;
    // Debouncing listener, so rapid repeated taps do not call cancelDownload again while a click
    // is being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelDownload();
      }
    });
    target.mDownloadTipTV = Utils.findRequiredViewAsType(source, R.id.tv_dialog_album_media_download_tip, "field 'mDownloadTipTV'", TextView.class);
    target.mProgressTV = Utils.findRequiredViewAsType(source, R.id.tv_dialog_album_media_download_progress, "field 'mProgressTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled here, a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadProgressBar = null;
    target.mCancelIV = null;
    target.mDownloadTipTV = null;
    target.mProgressTV = null;

    // Removing the listener drops its reference to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
