/*
 * Dialog button handler that calls resume on album.mAlbumPlayerView and changes no other fragment
 * state.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class ContinuePlayListener implements DialogInterface.OnClickListener {
  final FragmentAlbum album;

  ContinuePlayListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    album.mAlbumPlayerView.resume();
  }
}
