/*
 * Back button in the album header: it closes an open item, finishes the activity from the normal
 * list, and ignores taps in choose mode.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

class HeaderLeftClickListener implements View.OnClickListener {
  final FragmentAlbum album;

  HeaderLeftClickListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(View view) {
    if (album.albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
      album.albumState = AlbumConstants.AlbumState.STATE_NORMAL;
      // -1 means no item is current. The adapter, header, player wrapper and toolbar are then
      // refreshed to show the normal state.
      album.currentMediaIndex = -1;
      album.albumAdapter.notifyDataSetChanged();
      album.notifyHeaderBarChange();
      album.setPlayerWrapperVisibility();
      album.setToolBarVisibility();
      return;
    }
    if (album.albumState == AlbumConstants.AlbumState.STATE_NORMAL) {
      album.getActivity().finish();
      return;
    }
    if (album.albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
      return;
    }
  }
}
