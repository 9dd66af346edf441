/*
 * Opens the live screen for one stream when its cover image is tapped, through the activity of the
 * adapter that made this listener.
 */
package com.galledor.crazy.panda.live.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

//封面点击监听
class CoverClickListener implements View.OnClickListener {

    final LiveListAdapter adapter;
    /**
     * Fixed when the row is bound, so a recycled row gets a new listener instead of an updated id.
     */
    final String liveId;

    CoverClickListener(final LiveListAdapter adapter, final String liveId) {
        this.adapter = adapter;
        this.liveId = liveId;
    }

    @Override
    public void onClick(View v) {

        ActivityNavigator.startLiveActivity(adapter.activity, liveId, false);
    }
}
