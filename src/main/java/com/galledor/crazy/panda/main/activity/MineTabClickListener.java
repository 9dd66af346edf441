/*
 * Switches MainActivity to tab 4, the Mine tab. It also clears fromMyInterest, so
 * CinemaRefreshEvent no longer redirects to the Cinema tab.
 */
package com.galledor.crazy.panda.main.activity;

import android.view.View;

class MineTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    MineTabClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.fromMyInterest = false;
        activity.tabHost.setCurrentTab(4);
    }
}
