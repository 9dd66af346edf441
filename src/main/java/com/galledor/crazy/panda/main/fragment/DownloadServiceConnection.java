/*
 * Connection to the download service that runs the base binding logic and then reports the size of
 * the service's current list to the album as a DownloadCountEvent, so the count is shown as soon
 * as binding completes.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.ComponentName;
import android.os.IBinder;

import com.galledor.crazy.panda.event.DownloadCountEvent;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;

class DownloadServiceConnection extends IPCDownLoadAndroidService.DownloadServiceConnection {
  final FragmentAlbum album;

  DownloadServiceConnection(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    super.onServiceConnected(componentName, iBinder);
    album.onUserEvent(new DownloadCountEvent(getService().getList().size()));
  }
}
