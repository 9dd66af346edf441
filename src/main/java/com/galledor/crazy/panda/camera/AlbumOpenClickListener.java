/*
 * Opens the album screen from the camera screen, but only when the click is not a rapid repeat. It
 * tags the launch with an extra saying the album was started from the camera, then slides the new
 * screen in from the bottom.
 */
package com.galledor.crazy.panda.camera;

import android.content.Intent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.album.AlbumActivity;
import com.galledor.crazy.panda.util.AppUtils;

class AlbumOpenClickListener implements View.OnClickListener {
    final CameraActivity activity;

    AlbumOpenClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isFastDoubleClick()) {
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.putExtra("key_intent_start_album", "start_album_camera");
            activity.startActivity(intent);
            // This must come right after startActivity so the transition applies to this launch.
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
        }
    }
}
