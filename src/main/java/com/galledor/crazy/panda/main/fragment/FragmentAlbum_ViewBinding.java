/*
 * Binds an album fragment's view fields to views found by ID in an inflated layout, and routes
 * taps on six of those views to fragment methods. The constructor must run once, with a view
 * holding every listed ID, before the fragment touches those fields. unbind then nulls the same
 * fields and detaches the six listeners. The binder keeps its own references to the clickable
 * views so unbind can still reach them after the fragment's fields are cleared.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.AlbumViewer;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.player.GalledorPlayerView;

public class FragmentAlbum_ViewBinding<T extends FragmentAlbum> implements Unbinder {
  /**
   * Null after unbind has run; unbind tests this to refuse a second call.
   */
  protected T target;

  /**
   * The six private View fields hold the views that got click listeners, because unbind nulls the
   * fragment-side fields first and must still remove the listeners afterwards.
   */
  private View playerWrapperView;

  private View downloadView;

  private View deleteView;

  private View cutView;

  private View downloadTipView;

  private View fullScreenBackView;

  /**
   * Each lookup throws IllegalStateException when the ID is absent from source or the view is not
   * of the requested class, and the quoted description goes into the message. A layout that drops
   * or retypes any of these views therefore fails here, not with a later NullPointerException.
   */
  public FragmentAlbum_ViewBinding(final T target, View source) {
    this.target = target;

    target.mViewer = Utils.findRequiredViewAsType(source, R.id.albumViewer, "field 'mViewer'", AlbumViewer.class);
    target.mAlbumHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerbar_album, "field 'mAlbumHeaderBar'", HeaderBar.class);
    target.mAlbumListRV = Utils.findRequiredViewAsType(source, R.id.rv_fragment_album_list, "field 'mAlbumListRV'", RecyclerView.class);
    // view is reused for each clickable entry: it is found once, cast into the fragment field,
    // kept in a binder field and given a listener.
    View view;
    // The description names both the field and the click method, so a missing view reports both
    // uses of the ID.
    view = Utils.findRequiredView(source, R.id.rl_fragment_album_player_wrapper, "field 'mAlbumPlayerWrapperRL' and method 'onClickPlayer'");
    target.mAlbumPlayerWrapperRL = Utils.castView(view, R.id.rl_fragment_album_player_wrapper, "field 'mAlbumPlayerWrapperRL'", RelativeLayout.class);
    playerWrapperView = view;
    // The anonymous listener captures target, so the fragment stays reachable as long as the view
    // holds the listener; this is why unbind clears it. DebouncingOnClickListener drops a tap that
    // arrives while another debounced tap is pending in the same main-thread cycle. That gate is
    // shared by every such listener, so two taps in one cycle, even on different controls, run
    // only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayer();
      }
    });
    target.mEmptyRL = Utils.findRequiredViewAsType(source, R.id.rl_fragment_album_empty, "field 'mEmptyRL'", RelativeLayout.class);
    target.mEmptyIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_album_empty, "field 'mEmptyIV'", ImageView.class);
    target.mEmptyTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_empty, "field 'mEmptyTV'", TextView.class);
    target.mAlbumPlayerIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_album_player, "field 'mAlbumPlayerIV'", ImageView.class);
    target.mAlbumHeaderWrapperRL = Utils.findRequiredViewAsType(source, R.id.rl_fragment_album_header_wrapper, "field 'mAlbumHeaderWrapperRL'", RelativeLayout.class);
    target.mAlbumPlayerFL = Utils.findRequiredViewAsType(source, R.id.fl_fragment_album_player, "field 'mAlbumPlayerFL'", RelativeLayout.class);
    target.mAlbumPlayTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_play_time, "field 'mAlbumPlayTimeTV'", TextView.class);
    target.mAlbumPlayerView = Utils.findRequiredViewAsType(source, R.id.gpv_fragment_album_player, "field 'mAlbumPlayerView'", GalledorPlayerView.class);
    target.mAlbumSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_fragment_album_player_seekbar, "field 'mAlbumSeekBar'", SeekBar.class);
    target.mAlbumPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_fragment_album_play_button, "field 'mAlbumPlayButton'", ImageView.class);
    target.mAlbumPlayButtonTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_play_button, "field 'mAlbumPlayButtonTV'", TextView.class);
    target.mAlbumLoadingLL = Utils.findRequiredViewAsType(source, R.id.ll_fragment_album_player_loading, "field 'mAlbumLoadingLL'", LinearLayout.class);
    target.mAlbumPlayerControllerRL = Utils.findRequiredViewAsType(source, R.id.rl_fragment_album_player_controller, "field 'mAlbumPlayerControllerRL'", RelativeLayout.class);
    target.mAlbumPlayFullScreenIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_album_play_fullscreen, "field 'mAlbumPlayFullScreenIV'", ImageView.class);
    target.mMediaToolBarRL = Utils.findRequiredViewAsType(source, R.id.rl_fragment_album_toolbar, "field 'mMediaToolBarRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_fragment_album_download, "field 'mMediaDownloadIV' and method 'downloadMedia'");
    target.mMediaDownloadIV = Utils.castView(view, R.id.iv_fragment_album_download, "field 'mMediaDownloadIV'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadMedia();
      }
    });
    target.mMediaDownloadTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_download, "field 'mMediaDownloadTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fragment_album_delete, "field 'mMedieDeleteIV' and method 'deleteMedia'");
    target.mMedieDeleteIV = Utils.castView(view, R.id.iv_fragment_album_delete, "field 'mMedieDeleteIV'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteMedia();
      }
    });
    // Taps on the operation text call processMedia; mMediaCutTV is the field that holds this view.
    view = Utils.findRequiredView(source, R.id.tv_fragment_album_operation, "field 'mMediaCutTV' and method 'processMedia'");
    target.mMediaCutTV = Utils.castView(view, R.id.tv_fragment_album_operation, "field 'mMediaCutTV'", TextView.class);
    cutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.processMedia();
      }
    });
    target.mMediaModeIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_album_media_mode, "field 'mMediaModeIV'", ImageView.class);
    target.mMediaResolutionTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_media_resolution, "field 'mMediaResolutionTV'", TextView.class);
    target.mMediaExtra1TV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_media_extra1, "field 'mMediaExtra1TV'", TextView.class);
    target.mMediaExtra2TV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_media_extra2, "field 'mMediaExtra2TV'", TextView.class);
    // The whole download-tip container is clickable and calls startDownloadListActivity;
    // mDownloadStatusTV, bound just after it, gets no listener of its own.
    view = Utils.findRequiredView(source, R.id.rl_fragment_album_download_tip, "field 'mDownloadTipRL' and method 'startDownloadListActivity'");
    target.mDownloadTipRL = Utils.castView(view, R.id.rl_fragment_album_download_tip, "field 'mDownloadTipRL'", RelativeLayout.class);
    downloadTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDownloadListActivity();
      }
    });
    target.mDownloadStatusTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_total_download_status, "field 'mDownloadStatusTV'", TextView.class);
    target.mHighlightWrapper = Utils.findRequiredViewAsType(source, R.id.rl_fragment_album_controller_highlight, "field 'mHighlightWrapper'", RelativeLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_fragment_album_list, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // Taps on the full-screen back icon call backFromFullScreen, while mFullScreenBackTV below is
    // bound without a listener.
    view = Utils.findRequiredView(source, R.id.iv_fragment_album_fullscreen_back, "field 'mFullScreenBackIV' and method 'backFromFullScreen'");
    target.mFullScreenBackIV = Utils.castView(view, R.id.iv_fragment_album_fullscreen_back, "field 'mFullScreenBackIV'", ImageView.class);
    fullScreenBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backFromFullScreen();
      }
    });
    target.mFullScreenBackTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_album_fullscreen_back, "field 'mFullScreenBackTV'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because the first one leaves target null; after it,
   * fragment code that reads these fields sees null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor set is cleared, so the fragment no longer keeps the view
    // hierarchy alive through them.
    target.mViewer = null;
    target.mAlbumHeaderBar = null;
    target.mAlbumListRV = null;
    target.mAlbumPlayerWrapperRL = null;
    target.mEmptyRL = null;
    target.mEmptyIV = null;
    target.mEmptyTV = null;
    target.mAlbumPlayerIV = null;
    target.mAlbumHeaderWrapperRL = null;
    target.mAlbumPlayerFL = null;
    target.mAlbumPlayTimeTV = null;
    target.mAlbumPlayerView = null;
    target.mAlbumSeekBar = null;
    target.mAlbumPlayButton = null;
    target.mAlbumPlayButtonTV = null;
    target.mAlbumLoadingLL = null;
    target.mAlbumPlayerControllerRL = null;
    target.mAlbumPlayFullScreenIV = null;
    target.mMediaToolBarRL = null;
    target.mMediaDownloadIV = null;
    target.mMediaDownloadTV = null;
    target.mMedieDeleteIV = null;
    target.mMediaCutTV = null;
    target.mMediaModeIV = null;
    target.mMediaResolutionTV = null;
    target.mMediaExtra1TV = null;
    target.mMediaExtra2TV = null;
    target.mDownloadTipRL = null;
    target.mDownloadStatusTV = null;
    target.mHighlightWrapper = null;
    target.mSwipeRefresh = null;
    target.mFullScreenBackIV = null;
    target.mFullScreenBackTV = null;

    // Removing each listener drops that listener's captured reference to the fragment; nulling the
    // binder field afterwards means the binder holds no view either.
    playerWrapperView.setOnClickListener(null);
    playerWrapperView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cutView.setOnClickListener(null);
    cutView = null;
    downloadTipView.setOnClickListener(null);
    downloadTipView = null;
    fullScreenBackView.setOnClickListener(null);
    fullScreenBackView = null;

    // Cleared last; this null is what the guard at the top of unbind tests on a repeat call.
    this.target = null;
  }
}
