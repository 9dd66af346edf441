/*
 * Posted task that copies the grid's current last visible position into album.loadMoreListener,
 * the same work ClearCheckedRunnable does.
 */
package com.galledor.crazy.panda.main.fragment;

class ScrollToTopRunnable implements Runnable {
  final FragmentAlbum album;

  ScrollToTopRunnable(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    album.loadMoreListener.setLastVisibleItemPosition(album.gridLayoutManager.findLastVisibleItemPosition());
  }
}
