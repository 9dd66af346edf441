/*
 * Binds TrimDialogActivity's three option views by id when ButterKnife.bind runs and clears them
 * again in unbind. No listeners are set here; the activity sets itself as the click listener after
 * binding.
 */
package com.galledor.crazy.panda.album;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class TrimDialogActivity_ViewBinding<T extends TrimDialogActivity> implements Unbinder {
    protected T target;

  public TrimDialogActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mVideoExportMinLL = Utils.findRequiredView(source, R.id.ll_video_export_dialog_min, "field 'mVideoExportMinLL'");
    target.mVideoExportOrgLL = Utils.findRequiredView(source, R.id.ll_video_export_dialog_origin, "field 'mVideoExportOrgLL'");
    target.mVideoExportCancelLL = Utils.findRequiredViewAsType(source, R.id.tv_video_export_cancel, "field 'mVideoExportCancelLL'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoExportMinLL = null;
    target.mVideoExportOrgLL = null;
    target.mVideoExportCancelLL = null;

    this.target = null;
  }
}
