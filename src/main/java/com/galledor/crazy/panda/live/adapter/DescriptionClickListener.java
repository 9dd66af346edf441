/*
 * Opens the live screen for one stream when its description text is tapped; the call is the same
 * as the cover listener's.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

//说明点击监听
class DescriptionClickListener implements View.OnClickListener {

    final LiveListAdapter adapter;
    final String liveId;

    DescriptionClickListener(final LiveListAdapter adapter, final String liveId) {
        this.adapter = adapter;
        this.liveId = liveId;
    }

    @Override
    public void onClick(View v) {
        // Reads the package-private activity field of LiveListAdapter, which only classes in this
        // package can reach.
        ActivityNavigator.startLiveActivity(adapter.activity, liveId, false);
    }
}
