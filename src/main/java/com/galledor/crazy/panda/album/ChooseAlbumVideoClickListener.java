/*
 * Posts an AlbumTypeEvent with the VIDEO type and closes the chooser; it runs on every tap, with
 * or without a bound camera service.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.event.AlbumTypeEvent;

import org.greenrobot.eventbus.EventBus;

class ChooseAlbumVideoClickListener implements View.OnClickListener {
    final ChooseAlbumActivity activity;

    ChooseAlbumVideoClickListener(ChooseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlbumTypeEvent event = new AlbumTypeEvent(AlbumConstants.AlbumType.VIDEO);
        EventBus.getDefault().post(event);
        activity.finish();
    }
}
