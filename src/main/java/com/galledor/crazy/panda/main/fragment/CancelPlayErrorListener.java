/*
 * Dialog button handler that dismisses album.playErrorDialog and takes no other action on the
 * player or the list.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class CancelPlayErrorListener implements DialogInterface.OnClickListener {
  final FragmentAlbum album;

  CancelPlayErrorListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    album.playErrorDialog.dismiss();
  }
}
