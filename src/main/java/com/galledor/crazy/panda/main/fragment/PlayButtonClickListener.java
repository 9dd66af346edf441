/*
 * Play/pause button for the open item. It restarts the controller hide timer, then either plays
 * the current item from scratch or toggles the player and its icon.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

class PlayButtonClickListener implements View.OnClickListener {
  final FragmentAlbum album;

  PlayButtonClickListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(View view) {
    if (album.albumState != AlbumConstants.AlbumState.STATE_CLICKED) {
      return;
    }

    // Removing before posting leaves only one pending hide, so the controller hides 5000 ms after
    // the last tap.
    album.handler.removeCallbacks(album.hideControllerTask);
    album.handler.postDelayed(album.hideControllerTask, 5000L);

    // With pendingRefresh set, the item at currentMediaIndex goes to playVideo. An entry that is
    // not an IPCMediaBean, such as the "album_footer" string, leaves the flag set and starts
    // nothing.
    if (album.pendingRefresh) {
      Object obj = album.mediaList.get(album.currentMediaIndex);
      if (obj instanceof IPCMediaBean) {
        final IPCMediaBean media = (IPCMediaBean) obj;
        album.playVideo(media);
        album.pendingRefresh = false;
      }
    } else {
      // A player that cannot pause is started instead, and the icon switches to pause.
      if (album.mAlbumPlayerView.isPlaying() && album.mAlbumPlayerView.canPause()) {
        album.mAlbumPlayerView.pause();
        album.mAlbumPlayButton.setImageResource(R.mipmap.ic_player_play);
      } else {
        album.mAlbumPlayerView.start();
        album.mAlbumPlayButton.setImageResource(R.mipmap.ic_player_pause);
      }
    }
  }
}
