/*
 * Fills the activity's @BindView fields: the constructor looks up each view id under the source
 * view and casts it to the field's type, and unbind clears them again. ButterKnife.bind in
 * onCreate locates this class by its name and runs the constructor, which is why initListeners can
 * use the fields right after.
 */
package com.galledor.crazy.panda.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FullPlayerActivity_ViewBinding<T extends FullPlayerActivity> implements Unbinder {
  protected T target;

  public FullPlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type; the quoted
    // field name goes into that message.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.pv_full_player_videoview, "field 'mPlayerView'", GalledorPlayerView.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_full_play_button, "field 'mPlayButton'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_full_player_seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_full_play_time, "field 'mPlayTimeTV'", TextView.class);
    target.mTvNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_full_network_error, "field 'mTvNetworkError'", TextView.class);
    target.mFullScreenIV = Utils.findRequiredViewAsType(source, R.id.iv_full_play_fullscreen, "field 'mFullScreenIV'", ImageView.class);
    target.mPlayerControllerRL = Utils.findRequiredViewAsType(source, R.id.rl_full_player_controller, "field 'mPlayerControllerRL'", RelativeLayout.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.ll_full_player_loading, "field 'mLoadingLL'", LinearLayout.class);
    target.mPlayerCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_full_player_cover, "field 'mPlayerCoverIV'", ImageView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.iv_full_player_back, "field 'mBackIV'", ImageView.class);
    target.mPlayerWrapper = Utils.findRequiredViewAsType(source, R.id.rl_full_player_wrapper, "field 'mPlayerWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.mPlayerView = null;
    target.mPlayButton = null;
    target.mSeekBar = null;
    target.mPlayTimeTV = null;
    target.mTvNetworkError = null;
    target.mFullScreenIV = null;
    target.mPlayerControllerRL = null;
    target.mLoadingLL = null;
    target.mPlayerCoverIV = null;
    target.mBackIV = null;
    target.mPlayerWrapper = null;

    this.target = null;
  }
}
