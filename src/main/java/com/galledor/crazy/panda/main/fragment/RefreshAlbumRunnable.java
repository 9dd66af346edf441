/*
 * Sleeps on whatever thread runs it, then hands the reload to the fragment's handler. The posted
 * Runnable checks the fragment again before touching it.
 */
package com.galledor.crazy.panda.main.fragment;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

/**
 * Runs on its own thread after a camera delete left less than a page: waits a second for the
 * camera to settle, then reloads the first page of the camera list on the main thread.
 */
class RefreshAlbumRunnable implements Runnable {
  final FragmentAlbum album;

  RefreshAlbumRunnable(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    // An interrupt during the wait cancels the reload entirely, and nothing is posted.
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      return;
    }
    // The fragment is checked only inside the posted Runnable, on the handler's thread after the
    // wait, not when this runnable was created.
    album.handler.post(new Runnable() {
      @Override public void run() {
        // Same as a pull-to-refresh: skipped while a page loads or once the album is not the
        // camera's.
        if (album.albumType != AlbumConstants.AlbumType.CAMERA || album.isLoadingMore || !album.isAdded()) {
          return;
        }
        album.loadMode = "1";
        album.loadCameraList();
      }
    });
  }
}
