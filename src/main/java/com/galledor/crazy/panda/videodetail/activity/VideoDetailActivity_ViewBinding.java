/*
 * Connects VideoDetailActivity to its layout. The constructor looks up each bound view id in the
 * source view, assigns it to the matching activity field, and attaches click listeners to the
 * blank-page text and the play-time label. unbind reverses this by nulling every field and
 * detaching both listeners, and it may run only once per binding.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.player.GalledorPlayerView;

public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View blankView;

  private View playTimeView;

  public VideoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is missing or the view
    // has a different type, so a layout mismatch shows up at bind time.
    target.mBlankPageProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_blank_page, "field 'mBlankPageProgressbar'", ProgressBar.class);
    // Views bound to both a field and a click method are found first and then cast, so the same
    // view object can also receive the listener.
    view = Utils.findRequiredView(source, R.id.tv_blank_page, "field 'mBlankPageTV' and method 'blankClicked'");
    target.mBlankPageTV = Utils.castView(view, R.id.tv_blank_page, "field 'mBlankPageTV'", TextView.class);
    blankView = view;
    // BlankClickListener is given this binding and the target activity.
    view.setOnClickListener(new BlankClickListener(this, target));
    target.mBlankPageLL = Utils.findRequiredViewAsType(source, R.id.ll_blank_page, "field 'mBlankPageLL'", LinearLayout.class);
    target.mVideoDetailRV = Utils.findRequiredViewAsType(source, R.id.rv_video_detail_content, "field 'mVideoDetailRV'", RecyclerView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.iv_video_detail_back, "field 'mBackIV'", ImageView.class);
    target.mBackTV = Utils.findRequiredViewAsType(source, R.id.tv_video_detail_back, "field 'mBackTV'", TextView.class);
    target.mBackgroundIV = Utils.findRequiredViewAsType(source, R.id.iv_video_detail_bg, "field 'mBackgroundIV'", ImageView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.pv_video_detail_videoview, "field 'mPlayerView'", GalledorPlayerView.class);
    target.mPlayerCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_video_detail_cover, "field 'mPlayerCoverIV'", ImageView.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.ll_video_detail_loading, "field 'mLoadingLL'", LinearLayout.class);
    target.mPlayerRL = Utils.findRequiredViewAsType(source, R.id.rl_video_detail_player, "field 'mPlayerRL'", RelativeLayout.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_video_detail_play_button, "field 'mPlayButton'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_video_detail_player_seekbar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_video_detail_play_time, "field 'mPlayTimeTV' and method 'onClick'");
    target.mPlayTimeTV = Utils.castView(view, R.id.tv_video_detail_play_time, "field 'mPlayTimeTV'", TextView.class);
    playTimeView = view;
    // PlayTimeClickListener is likewise given this binding and the target.
    view.setOnClickListener(new PlayTimeClickListener(this, target));
    target.mTvNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_network_error, "field 'mTvNetworkError'", TextView.class);
    target.mFullScreenIV = Utils.findRequiredViewAsType(source, R.id.iv_video_detail_play_fullscreen, "field 'mFullScreenIV'", ImageView.class);
    target.mPlayerControllerRL = Utils.findRequiredViewAsType(source, R.id.rl_video_detail_player_controller, "field 'mPlayerControllerRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on the views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBlankPageProgressbar = null;
    target.mBlankPageTV = null;
    target.mBlankPageLL = null;
    target.mVideoDetailRV = null;
    target.mBackIV = null;
    target.mBackTV = null;
    target.mBackgroundIV = null;
    target.mPlayerView = null;
    target.mPlayerCoverIV = null;
    target.mLoadingLL = null;
    target.mPlayerRL = null;
    target.mPlayButton = null;
    target.mSeekBar = null;
    target.mPlayTimeTV = null;
    target.mTvNetworkError = null;
    target.mFullScreenIV = null;
    target.mPlayerControllerRL = null;

    // Detaching the listeners means later taps on these views no longer reach the target.
    blankView.setOnClickListener(null);
    blankView = null;
    playTimeView.setOnClickListener(null);
    playTimeView = null;

    // Clearing target last makes any further unbind hit the check above.
    this.target = null;
  }
}
