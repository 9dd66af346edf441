/*
 * Delayed task on album.handler that calls toggleController; the play button and seek bar post it
 * 5000 ms ahead.
 */
package com.galledor.crazy.panda.main.fragment;

class HideControllerTask implements Runnable {
  final FragmentAlbum album;

  HideControllerTask(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    album.toggleController();
  }
}
