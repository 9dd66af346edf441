/*
 * Binds the five view fields of LiveVideoPlayerLocalFragment, including the RTSP player view, to
 * views found by id in a source view, and nulls them on unbind. The fragment's onCreateView needs
 * these fields set before it loads the cover and configures the player.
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

import com.rd.car.player.RtspPlayerView;

public class LiveVideoPlayerLocalFragment_ViewBinding<T extends LiveVideoPlayerLocalFragment> implements Unbinder {
  protected T target;

  public LiveVideoPlayerLocalFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field when the id is missing or the view's type
    // does not match.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_live_cover_bg, "field 'mIvCover'", ImageView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.live_info_text, "field 'mTvInfo'", TextView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.live_video_loading, "field 'mRlLoading'", RelativeLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.live_video_loading_pro, "field 'mProgress'", ProgressBar.class);
    target.mRtspPlayerView = Utils.findRequiredViewAsType(source, R.id.rtsp_player_view_preview, "field 'mRtspPlayerView'", RtspPlayerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCover = null;
    target.mTvInfo = null;
    target.mRlLoading = null;
    target.mProgress = null;
    target.mRtspPlayerView = null;

    this.target = null;
  }
}
