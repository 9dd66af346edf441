/*
 * Fills a TopicItemViewHolder's six views from the item layout by id and type: the count, name and
 * description texts, the cover and ad images, and the top layout. A missing view, or one of
 * another class, makes the constructor throw. unbind nulls every field and then the target, so a
 * second call throws.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class CinemaVideoListAdapter$TopicItemViewHolder_ViewBinding<T extends CinemaVideoListAdapter.TopicItemViewHolder> implements Unbinder {
  /**
   * Serves as the unbound marker: it is set in the constructor and nulled as the last step of
   * unbind.
   */
  protected T target;

  public CinemaVideoListAdapter$TopicItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The description string passed to each lookup names the field, so the failure says which view
    // is absent.
    target.nVideoListScanTV = Utils.findRequiredViewAsType(source, R.id.tv_video_list_scan, "field 'nVideoListScanTV'", TextView.class);
    target.nVideoListNameTV = Utils.findRequiredViewAsType(source, R.id.tv_video_list_name, "field 'nVideoListNameTV'", TextView.class);
    target.nVideoListDescTV = Utils.findRequiredViewAsType(source, R.id.tv_video_list_desc, "field 'nVideoListDescTV'", TextView.class);
    target.nVideoListCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_video_list_cover, "field 'nVideoListCoverIV'", ImageView.class);
    target.nVideoListAdIV = Utils.findRequiredViewAsType(source, R.id.iv_video_list_ad, "field 'nVideoListAdIV'", ImageView.class);
    target.nVideoListTopRL = Utils.findRequiredViewAsType(source, R.id.rl_video_list_top, "field 'nVideoListTopRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nVideoListScanTV = null;
    target.nVideoListNameTV = null;
    target.nVideoListDescTV = null;
    target.nVideoListCoverIV = null;
    target.nVideoListAdIV = null;
    target.nVideoListTopRL = null;

    this.target = null;
  }
}
