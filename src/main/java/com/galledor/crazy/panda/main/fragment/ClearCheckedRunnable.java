/*
 * Posted task that copies the grid's current last visible position into album.loadMoreListener,
 * the same work ScrollToTopRunnable does.
 */
package com.galledor.crazy.panda.main.fragment;

class ClearCheckedRunnable implements Runnable {
  final FragmentAlbum album;

  ClearCheckedRunnable(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    album.loadMoreListener.setLastVisibleItemPosition(album.gridLayoutManager.findLastVisibleItemPosition());
  }
}
