/*
 * Positive-button handler for the resolution dialog that passes album.downloadQueue to the bound
 * download service and then leaves choose mode.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

class ConfirmResolutionListener implements DialogInterface.OnClickListener {

  final FragmentAlbum album;

  ConfirmResolutionListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // A null or empty queue starts nothing but still leaves choose mode.
    if (album.downloadQueue == null || album.downloadQueue.size() == 0) {
      if (album.albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
        album.toggleChooseMode();
      }
      return;
    }
    // If the service is not connected yet, the click is dropped: nothing downloads and choose mode
    // stays on.
    if (album.downloadConnection.isConnected()) {
      album.downloadConnection.getService().startDownload(album.downloadQueue);
      if (album.albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
        album.toggleChooseMode();
      }
    }
  }
}
