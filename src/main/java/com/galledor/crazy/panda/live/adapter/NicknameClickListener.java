/*
 * Opens the live screen for the row's stream when the nickname is tapped, the same target as the
 * cover and description listeners.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

//昵称点击监听
class NicknameClickListener implements View.OnClickListener {
    final LiveListAdapter adapter;
    final String liveId;

    NicknameClickListener(final LiveListAdapter adapter, final String liveId) {
        this.adapter = adapter;
        this.liveId = liveId;
    }

    @Override
    public void onClick(View v) {

        // Keyed by the stream id taken from the live item, not by any user id.
        ActivityNavigator.startLiveActivity(adapter.activity, liveId, false);
    }
}
