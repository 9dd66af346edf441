/*
 * Fills a TopicHeaderViewHolder's image and two text fields from the header layout by id and type,
 * throwing if a view is missing. unbind nulls them and marks itself cleared, so a second call
 * throws.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class CinemaVideoListAdapter$TopicHeaderViewHolder_ViewBinding<T extends CinemaVideoListAdapter.TopicHeaderViewHolder> implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on it.
   */
  protected T target;

  public CinemaVideoListAdapter$TopicHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing view's error says which binding failed.
    target.nVideoHeaderSportIV = Utils.findRequiredViewAsType(source, R.id.iv_video_header_sport, "field 'nVideoHeaderSportIV'", ImageView.class);
    target.nVideoHeaderDescTV = Utils.findRequiredViewAsType(source, R.id.tv_video_header_desc, "field 'nVideoHeaderDescTV'", TextView.class);
    target.nVideoHeaderDetailTV = Utils.findRequiredViewAsType(source, R.id.tv_video_header_detail, "field 'nVideoHeaderDetailTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nVideoHeaderSportIV = null;
    target.nVideoHeaderDescTV = null;
    target.nVideoHeaderDetailTV = null;

    this.target = null;
  }
}
