/*
 * Binds the five view fields of LiveVideoPlayerRemoteFragment, including the RdLivePlayer, to
 * views found by id in a source view, and nulls them in unbind. The fragment's configurePlayer
 * reads vvPlay, so this binding must complete first.
 */
package com.galledor.crazy.panda.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.rd.live.ijk.RdLivePlayer;

public class LiveVideoPlayerRemoteFragment_ViewBinding<T extends LiveVideoPlayerRemoteFragment> implements Unbinder {
  protected T target;

  public LiveVideoPlayerRemoteFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes the lookup throw with a message naming the
    // field.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_live_cover_bg, "field 'mIvCover'", ImageView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.live_video_loading, "field 'mRlLoading'", RelativeLayout.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.live_time_out_text, "field 'mTvInfo'", TextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.live_video_loading_pro, "field 'mProgressbar'", ProgressBar.class);
    target.vvPlay = Utils.findRequiredViewAsType(source, R.id.vv_play, "field 'vvPlay'", RdLivePlayer.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCover = null;
    target.mRlLoading = null;
    target.mTvInfo = null;
    target.mProgressbar = null;
    target.vvPlay = null;

    this.target = null;
  }
}
