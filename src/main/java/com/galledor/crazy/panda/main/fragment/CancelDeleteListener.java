/*
 * Negative-button handler for the delete confirmation dialog: it only dismisses album.deleteDialog
 * and deletes nothing.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

  final FragmentAlbum album;

  CancelDeleteListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    album.deleteDialog.dismiss();
  }
}
