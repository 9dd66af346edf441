/*
 * Dialog button handler that dismisses album.resolutionDialog without starting a download, unlike
 * ConfirmResolutionListener, which hands the queue to the service.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class CancelResolutionListener implements DialogInterface.OnClickListener {
  final FragmentAlbum album;

  CancelResolutionListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    album.resolutionDialog.dismiss();
  }
}
