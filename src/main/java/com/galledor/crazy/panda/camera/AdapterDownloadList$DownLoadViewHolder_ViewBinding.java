/*
 * Fills the seven row view fields of an AdapterDownloadList.DownLoadViewHolder from the row's
 * view, and clears them again. The constructor finds each child by resource id and casts it to the
 * field's type; unbind nulls those same fields and then the target reference.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class AdapterDownloadList$DownLoadViewHolder_ViewBinding<T extends AdapterDownloadList.DownLoadViewHolder> implements Unbinder {
  /**
   * Null after unbind, which is how unbind recognises and refuses a second call.
   */
  protected T target;

  public AdapterDownloadList$DownLoadViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not an ImageView; the quoted text
    // names the field in that error.
    target.nIVThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'nIVThumb'", ImageView.class);
    target.nIVOperation = Utils.findRequiredViewAsType(source, R.id.iv_operation, "field 'nIVOperation'", ImageView.class);
    target.nTvOperation = Utils.findRequiredViewAsType(source, R.id.tv_operation, "field 'nTvOperation'", TextView.class);
    target.nProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'nProgressBar'", ProgressBar.class);
    target.nTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nTvName'", TextView.class);
    target.nTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'nTvSpeed'", TextView.class);
    target.nTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'nTvSize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nIVThumb = null;
    target.nIVOperation = null;
    target.nTvOperation = null;
    target.nProgressBar = null;
    target.nTvName = null;
    target.nTvSpeed = null;
    target.nTvSize = null;

    this.target = null;
  }
}
