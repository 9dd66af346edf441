/*
 * Wires the four share buttons of LiveShareDialog to click listeners and removes them on unbind.
 * It keeps its own references to the found views because unbind needs them to clear the listeners.
 * Each listener is built with this binding and the dialog.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class LiveShareDialog_ViewBinding<T extends LiveShareDialog> implements Unbinder {
  protected T target;

  private View viewWechatFriend;

  private View viewWechatCircle;

  private View viewQQ;

  private View viewWeibo;

  public LiveShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the handler method, so a missing view produces an error that says
    // which click binding failed.
    view = Utils.findRequiredView(source, R.id.iv_live_wechat_to, "method 'shareWechartToFriend'");
    viewWechatFriend = view;
    view.setOnClickListener(new ShareWechatFriendClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.iv_live_wechat_friend, "method 'shareWechartToCircle'");
    viewWechatCircle = view;
    view.setOnClickListener(new ShareWechatCircleClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.iv_live_qq, "method 'shareQQ'");
    viewQQ = view;
    view.setOnClickListener(new ShareQQClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.iv_live_weibo, "method 'shareWeiBo'");
    viewWeibo = view;
    view.setOnClickListener(new ShareWeiboClickListener(this,target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners drops their references to the dialog before the view references are
    // released.
    viewWechatFriend.setOnClickListener(null);
    viewWechatFriend = null;
    viewWechatCircle.setOnClickListener(null);
    viewWechatCircle = null;
    viewQQ.setOnClickListener(null);
    viewQQ = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;

    this.target = null;
  }
}
