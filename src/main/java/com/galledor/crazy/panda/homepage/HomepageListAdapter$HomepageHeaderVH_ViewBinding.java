/*
 * Binds the homepage header's background image, avatar, nickname, share count and empty-content
 * layout onto a HomepageHeaderVH's fields, and sets them to null on unbind. Each lookup requires
 * the view to exist with the given type, and a second unbind throws.
 */
package com.galledor.crazy.panda.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class HomepageListAdapter$HomepageHeaderVH_ViewBinding<T extends HomepageListAdapter.HomepageHeaderVH> implements Unbinder {
  protected T target;

  /**
   * ButterKnife.bind in the holder's constructor runs this, with source being the inflated header
   * item view.
   */
  public HomepageListAdapter$HomepageHeaderVH_ViewBinding(T target, View source) {
    this.target = target;

    target.nHomepageHeaderBgIV = Utils.findRequiredViewAsType(source, R.id.iv_homepage_header_bg, "field 'nHomepageHeaderBgIV'", ImageView.class);
    target.nHomepageHeaderAvatarIV = Utils.findRequiredViewAsType(source, R.id.iv_homepage_header_avatar, "field 'nHomepageHeaderAvatarIV'", ImageView.class);
    target.nHomepageHeaderNicknameTV = Utils.findRequiredViewAsType(source, R.id.tv_homepage_header_nickname, "field 'nHomepageHeaderNicknameTV'", TextView.class);
    target.nHomepageHeaderShareCountTV = Utils.findRequiredViewAsType(source, R.id.tv_homepage_header_share_count, "field 'nHomepageHeaderShareCountTV'", TextView.class);
    target.nNoSharedContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_no_shared, "field 'nNoSharedContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nHomepageHeaderBgIV = null;
    target.nHomepageHeaderAvatarIV = null;
    target.nHomepageHeaderNicknameTV = null;
    target.nHomepageHeaderShareCountTV = null;
    target.nNoSharedContentLayout = null;

    this.target = null;
  }
}
