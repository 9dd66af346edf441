/*
 * Pull-to-refresh handler that reloads the camera list in load mode "1" and ignores the gesture
 * while a page load is in progress.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final FragmentAlbum album;

  SwipeRefreshListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onRefresh() {
    if (album.isLoadingMore) {
      return;
    }
    album.loadMode = "1";
    album.loadCameraList();
  }
}
