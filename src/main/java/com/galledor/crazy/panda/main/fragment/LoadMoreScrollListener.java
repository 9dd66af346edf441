/*
 * Scroll listener for the album grid that, on reaching the bottom, requests the next page of
 * camera media and shows a footer item while it loads.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.common.listener.ScrollListener;

class LoadMoreScrollListener extends ScrollListener {
  final FragmentAlbum album;

  LoadMoreScrollListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    Log.d("FragmentAlbum", "RecyclerView newState=" + newState);
  }

  @Override public void onBottom() {
    // Only camera albums page. The isLoadingMore check prevents a second request and a second
    // footer while one is pending.
    if (album.albumType == AlbumConstants.AlbumType.CAMERA && !album.isLoadingMore) {
      // Load mode "2" is the value set for paging; SwipeRefreshListener sets "1" for a refresh.
      album.loadMode = "2";
      album.loadCameraList();
      // footer item shown while the next page loads
      album.mediaList.add("album_footer");
      album.albumAdapter.notifyDataSetChanged();
    }
  }
}
