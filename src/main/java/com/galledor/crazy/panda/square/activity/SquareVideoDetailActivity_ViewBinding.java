/*
 * Connects SquareVideoDetailActivity's view fields to the inflated layout, then disconnects them
 * again. The constructor looks up each field's view by resource id under source and assigns it to
 * the target. unbind later sets every one of those fields to null and drops the target. The
 * binding must be built after the layout is in place, and unbind may run only once, because a
 * second call finds target null and throws.
 */
package com.galledor.crazy.panda.square.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.player.GalledorPlayerView;

/**
 * The type is bounded to SquareVideoDetailActivity or a subclass, so every field written here must
 * be reachable from this package and must have a matching type.
 */
public class SquareVideoDetailActivity_ViewBinding<T extends SquareVideoDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * source is the root that is searched. Each view must exist under it, because the required
   * lookups throw when an id is missing or the view has another type, and they name the field from
   * the description string.
   */
  public SquareVideoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A new field needs a line both here and in unbind; each lookup stands alone, so their order
    // carries no meaning.
    target.mCommentRefreshView = Utils.findRequiredViewAsType(source, R.id.mCommentRefreshView, "field 'mCommentRefreshView'", RefreshView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", RefreshView.class);
    target.mPortraitIV = Utils.findRequiredViewAsType(source, R.id.iv_square_video_detail_portrait, "field 'mPortraitIV'", ImageView.class);
    target.mNicknameTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_nickname, "field 'mNicknameTV'", TextView.class);
    target.mAddTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_addtime, "field 'mAddTimeTV'", TextView.class);
    target.mPlayerCoverIV = Utils.findRequiredViewAsType(source, R.id.iv_square_video_detail_cover, "field 'mPlayerCoverIV'", ImageView.class);
    // PlayerTouchListener checks for this same id, R.id.pv_square_video_detail_videoview, before
    // toggling the controller.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.pv_square_video_detail_videoview, "field 'mPlayerView'", GalledorPlayerView.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.ll_square_video_detail_loading, "field 'mLoadingLL'", LinearLayout.class);
    target.mPlayerRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_player, "field 'mPlayerRL'", RelativeLayout.class);
    target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_description, "field 'mDescriptionTV'", TextView.class);
    target.mPraiseTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_praise, "field 'mPraiseTV'", TextView.class);
    target.mCommentsRV = Utils.findRequiredViewAsType(source, R.id.rv_square_video_detail, "field 'mCommentsRV'", RecyclerView.class);
    target.mHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerbar_square_video_detail, "field 'mHeaderBar'", HeaderBar.class);
    target.mUserRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_user, "field 'mUserRL'", RelativeLayout.class);
    target.mOperationRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_op, "field 'mOperationRL'", RelativeLayout.class);
    // The two divider fields are plain View, so findRequiredView is used with no type check.
    target.mDiv1V = Utils.findRequiredView(source, R.id.v_square_video_detail_div1, "field 'mDiv1V'");
    target.mDivV = Utils.findRequiredView(source, R.id.v_square_video_detail_div, "field 'mDivV'");
    target.mFooterRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_footer, "field 'mFooterRL'", RelativeLayout.class);
    // CommentPostCallback clears mCommentET, and CommentTextWatcher restyles mCommentSendTV.
    target.mCommentET = Utils.findRequiredViewAsType(source, R.id.et_video_detail, "field 'mCommentET'", EditText.class);
    target.mCommentSendTV = Utils.findRequiredViewAsType(source, R.id.tv_video_detail_comment_send, "field 'mCommentSendTV'", TextView.class);
    target.mCommentListRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_comment_list, "field 'mCommentListRL'", RelativeLayout.class);
    target.mCommentListEmptyTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_comment_empty, "field 'mCommentListEmptyTV'", TextView.class);
    target.mShareTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_share, "field 'mShareTV'", TextView.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_square_video_detail_play_button, "field 'mPlayButton'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_square_video_detail_player_seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_square_video_detail_play_time, "field 'mPlayTimeTV'", TextView.class);
    target.mTvNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_square_network_error, "field 'mTvNetworkError'", TextView.class);
    target.mFullScreenIV = Utils.findRequiredViewAsType(source, R.id.iv_square_video_detail_play_fullscreen, "field 'mFullScreenIV'", ImageView.class);
    target.mPlayerControllerRL = Utils.findRequiredViewAsType(source, R.id.rl_square_video_detail_player_controller, "field 'mPlayerControllerRL'", RelativeLayout.class);
  }

  /**
   * Releases the activity's view references, so callbacks that read these fields, such as
   * CommentPostCallback.onCompleted, must not run after this.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // target is copied to a local first, so a repeated call fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommentRefreshView = null;
    target.mRefreshView = null;
    target.mPortraitIV = null;
    target.mNicknameTV = null;
    target.mAddTimeTV = null;
    target.mPlayerCoverIV = null;
    target.mPlayerView = null;
    target.mLoadingLL = null;
    target.mPlayerRL = null;
    target.mDescriptionTV = null;
    target.mPraiseTV = null;
    target.mCommentsRV = null;
    target.mHeaderBar = null;
    target.mUserRL = null;
    target.mOperationRL = null;
    target.mDiv1V = null;
    target.mDivV = null;
    target.mFooterRL = null;
    target.mCommentET = null;
    target.mCommentSendTV = null;
    target.mCommentListRL = null;
    target.mCommentListEmptyTV = null;
    target.mShareTV = null;
    target.mPlayButton = null;
    target.mSeekBar = null;
    target.mPlayTimeTV = null;
    target.mTvNetworkError = null;
    target.mFullScreenIV = null;
    target.mPlayerControllerRL = null;

    // Clearing target last is what makes a repeated unbind throw.
    this.target = null;
  }
}
