/*
 * Listener for the filter list. Selecting an item applies the adapter's color effect at that
 * position to the recorder. When CommonUtils.isFlagSet() is true the switch is refused and only a
 * warning with a localized message is logged.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.recorder.RecorderManager;
import com.rd.xpk.editor.util.Logger;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.ui.HorizontalListViewCamera;

class LiveCameraActivity$5 implements HorizontalListViewCamera.OnItemListener {

    final com.rd.xpkuisdk.LiveCameraActivity activity;

    LiveCameraActivity$5(com.rd.xpkuisdk.LiveCameraActivity livecameraactivity) {
        this.activity = livecameraactivity;
    }

    @Override
    public void onItemSelected(View view, int i, boolean z) {
        if (CommonUtils.isFlagSet()) {
            Logger.warn("LiveCameraActivity", this.activity.getString(R.string.livecamera_record_switch_filter_failed));
        } else {
            // The position is used directly as the adapter index, so item 2 applies
            // effectAdapter.getItem(2).
            RecorderManager.setColorEffect(this.activity.effectAdapter.getItem(i));
        }
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        return false;
    }
}
