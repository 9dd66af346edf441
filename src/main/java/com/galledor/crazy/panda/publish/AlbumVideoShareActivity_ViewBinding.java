/*
 * Connects the activity's layout to its fields. The constructor finds each view by id in source,
 * casts it to the field's type and stores it in target. For the seven clickable views, it also
 * keeps the view and attaches a listener built from this binding and the target. unbind reverses
 * both steps and may run only once, because it ends by clearing target.
 */
package com.galledor.crazy.panda.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

/**
 * Generic over the activity and its subclasses; target holds the bound activity until unbind.
 */
public class AlbumVideoShareActivity_ViewBinding<T extends AlbumVideoShareActivity> implements Unbinder {
  protected T target;

  /**
   * These seven fields hold only the clickable views, so that unbind can detach their listeners.
   */
  private View viewShareNow;

  private View viewBack;

  private View viewThumb;

  private View viewMoments;

  private View viewWexin;

  private View viewQq;

  private View viewWeibo;

  public AlbumVideoShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException naming the field when the id is absent from source or
    // the view has the wrong type, so a broken layout fails at bind time instead of on first use.
    target.mShareMomentsIV = Utils.findRequiredViewAsType(source, R.id.iv_share_moments, "field 'mShareMomentsIV'", ImageView.class);
    target.mShareWeixinIV = Utils.findRequiredViewAsType(source, R.id.iv_share_weixin, "field 'mShareWeixinIV'", ImageView.class);
    target.mShareQQIV = Utils.findRequiredViewAsType(source, R.id.iv_share_qq, "field 'mShareQQIV'", ImageView.class);
    target.mShareWeiboIV = Utils.findRequiredViewAsType(source, R.id.iv_share_weibo, "field 'mShareWeiboIV'", ImageView.class);
    target.mBlurBgIV = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'mBlurBgIV'", ImageView.class);
    target.mShareTV = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mShareTV'", TextView.class);
    // Click targets are found once, then cast, kept and given a listener; the description names
    // both the field and the click method for the error message.
    view = Utils.findRequiredView(source, R.id.ll_share_now, "field 'lShareNowLL' and method 'onShareClick'");
    target.lShareNowLL = Utils.castView(view, R.id.ll_share_now, "field 'lShareNowLL'", LinearLayout.class);
    viewShareNow = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_videoshare_back, "field 'mVideoshareBackIV' and method 'onBackClick'");
    target.mVideoshareBackIV = Utils.castView(view, R.id.iv_videoshare_back, "field 'mVideoshareBackIV'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_videoshare_videothumb, "field 'mVideoshareVideothumbIV' and method 'onClick'");
    target.mVideoshareVideothumbIV = Utils.castView(view, R.id.iv_videoshare_videothumb, "field 'mVideoshareVideothumbIV'", ImageView.class);
    viewThumb = view;
    view.setOnClickListener(new DescClickListener(this, target));
    target.mShareDiscribleET = Utils.findRequiredViewAsType(source, R.id.et_share_discrible, "field 'mShareDiscribleET'", EditText.class);
    target.mShareToTV = Utils.findRequiredViewAsType(source, R.id.tv_shareTo, "field 'mShareToTV'", TextView.class);
    target.mVideoshareRootRL = Utils.findRequiredViewAsType(source, R.id.rl_videoshare_root, "field 'mVideoshareRootRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_share_weixin_moments, "field 'llShareWeixinMoments' and method 'onClick'");
    target.llShareWeixinMoments = Utils.castView(view, R.id.ll_share_weixin_moments, "field 'llShareWeixinMoments'", LinearLayout.class);
    viewMoments = view;
    view.setOnClickListener(new LocationClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.ll_share_wexin, "field 'llShareWexin' and method 'onClick'");
    target.llShareWexin = Utils.castView(view, R.id.ll_share_wexin, "field 'llShareWexin'", LinearLayout.class);
    viewWexin = view;
    view.setOnClickListener(new CoverClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.ll_share_qq, "field 'llShareQq' and method 'onClick'");
    target.llShareQq = Utils.castView(view, R.id.ll_share_qq, "field 'llShareQq'", LinearLayout.class);
    viewQq = view;
    view.setOnClickListener(new TopicClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.ll_share_weibo, "field 'llShareWeibo' and method 'onClick'");
    target.llShareWeibo = Utils.castView(view, R.id.ll_share_weibo, "field 'llShareWeibo'", LinearLayout.class);
    viewWeibo = view;
    view.setOnClickListener(new VisibilityClickListener(this, target));
    // Bound last; initThumbnails reads its layout params only after binding has finished.
    target.mShareHeadRL = Utils.findRequiredViewAsType(source, R.id.rl_share_head, "field 'mShareHeadRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShareMomentsIV = null;
    target.mShareWeixinIV = null;
    target.mShareQQIV = null;
    target.mShareWeiboIV = null;
    target.mBlurBgIV = null;
    target.mShareTV = null;
    target.lShareNowLL = null;
    target.mVideoshareBackIV = null;
    target.mVideoshareVideothumbIV = null;
    target.mShareDiscribleET = null;
    target.mShareToTV = null;
    target.mVideoshareRootRL = null;
    target.llShareWeixinMoments = null;
    target.llShareWexin = null;
    target.llShareQq = null;
    target.llShareWeibo = null;
    target.mShareHeadRL = null;

    // Each listener is detached before the view is dropped, so the views no longer hold listener
    // objects built with the target.
    viewShareNow.setOnClickListener(null);
    viewShareNow = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewThumb.setOnClickListener(null);
    viewThumb = null;
    viewMoments.setOnClickListener(null);
    viewMoments = null;
    viewWexin.setOnClickListener(null);
    viewWexin = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;

    // Cleared last; this is what the guard at the top checks.
    this.target = null;
  }
}
