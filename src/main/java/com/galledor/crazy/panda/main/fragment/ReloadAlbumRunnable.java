/*
 * Task that updates download status in album.mediaList from album.mediaStore and only then posts a
 * MediaRefreshEvent on the default EventBus, so subscribers see the updated entries.
 */
package com.galledor.crazy.panda.main.fragment;

import com.galledor.crazy.panda.event.MediaRefreshEvent;
import com.galledor.crazy.panda.album.util.AlbumUtils;

import org.greenrobot.eventbus.EventBus;

class ReloadAlbumRunnable implements Runnable {
  final FragmentAlbum album;

  ReloadAlbumRunnable(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    AlbumUtils.updateDownloadStatus(album.mediaList, album.mediaStore);
    EventBus.getDefault().post(new MediaRefreshEvent());
  }
}
