/*
 * Handles clicks on the Album tab by opening AlbumActivity with a start-album-video extra and a
 * bottom-up slide transition, instead of switching the tab host.
 */
package com.galledor.crazy.panda.main.activity;

import android.content.Intent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.album.AlbumActivity;
import com.galledor.crazy.panda.util.AppUtils;

class AlbumClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    AlbumClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a double tap opens AlbumActivity only once.
        if (!AppUtils.isFastDoubleClick()) {
            // Clearing the flag keeps a later CinemaRefreshEvent from forcing the Cinema tab.
            activity.fromMyInterest = false;
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.putExtra("key_intent_start_album",
                    "start_album_video");
            activity.startActivity(intent);
            // This must come right after startActivity to override that launch's transition.
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
        }
    }
}
