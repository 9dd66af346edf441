/*
 * Sends the CAMERA choice to EventBus subscribers and closes the chooser, but only when an IPC
 * service is bound and the last SD state reply did not report a missing card; in every other case
 * the tap does nothing.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.event.AlbumTypeEvent;
import com.galledor.crazy.panda.ipc.base.IpcManager;

import org.greenrobot.eventbus.EventBus;

class ChooseAlbumCameraClickListener implements View.OnClickListener {
    final ChooseAlbumActivity activity;

    ChooseAlbumCameraClickListener(ChooseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!IpcManager.getInstance().isIpcBound()) {
            return;
        }
        if (activity.sdCardMissing) {
            return;
        }
        AlbumTypeEvent event = new AlbumTypeEvent(AlbumConstants.AlbumType.CAMERA);
        EventBus.getDefault().post(event);
        activity.finish();
    }
}
