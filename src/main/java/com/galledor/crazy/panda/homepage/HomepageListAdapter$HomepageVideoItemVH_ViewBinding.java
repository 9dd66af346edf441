/*
 * Binds a video grid cell's cover image, creation time text and clickable header layout onto a
 * HomepageVideoItemVH, and sets them to null again on unbind, which throws if called twice.
 */
package com.galledor.crazy.panda.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class HomepageListAdapter$HomepageVideoItemVH_ViewBinding<T extends HomepageListAdapter.HomepageVideoItemVH> implements Unbinder {
  protected T target;

  public HomepageListAdapter$HomepageVideoItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the inflated item lacks the id or
    // holds another view type.
    target.nHomepageVideoCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_homepage_video_cover, "field 'nHomepageVideoCoverIV'", ImageView.class);
    target.nHomepageCreateTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_homepage_create_time, "field 'nHomepageCreateTimeTV'", TextView.class);
    target.nHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rl_homapage_video_header, "field 'nHeaderLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nHomepageVideoCoverIV = null;
    target.nHomepageCreateTimeTV = null;
    target.nHeaderLayout = null;

    // Clearing target makes any later unbind hit the guard above.
    this.target = null;
  }
}
