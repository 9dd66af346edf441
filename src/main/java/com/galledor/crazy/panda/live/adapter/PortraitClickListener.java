/*
 * Opens the live screen for the row's stream when the avatar is tapped.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

//头像点击监听
class PortraitClickListener implements View.OnClickListener {

    final LiveListAdapter adapter;
    final String liveId;

    PortraitClickListener(final LiveListAdapter adapter, final String liveId) {
        this.adapter = adapter;
        this.liveId = liveId;
    }
    @Override
    public void onClick(View v) {

        // Same navigation call as the other three listeners; only the view it is attached to
        // differs.
        ActivityNavigator.startLiveActivity(adapter.activity, liveId, false);
    }
}
