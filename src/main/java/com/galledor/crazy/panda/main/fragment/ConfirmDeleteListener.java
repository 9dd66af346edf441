/*
 * Positive-button handler for the delete dialog that chooses how to delete by album type: camera
 * media go through deleteCameraMedia, and every other type goes through deleteSelectedItems.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

  final FragmentAlbum album;

  ConfirmDeleteListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    if (album.albumType == AlbumConstants.AlbumType.CAMERA) {
      // When an item is open in the player, playback is stopped before its media is deleted.
      if (album.albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
        album.mAlbumPlayerView.stopPlayback();
      }
      album.deleteCameraMedia();
      return;
    }
    album.deleteSelectedItems();
  }
}
