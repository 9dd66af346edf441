/*
 * Switches MainActivity to tab 0, the Device tab. It also clears fromMyInterest, so
 * CinemaRefreshEvent no longer redirects to the Cinema tab.
 */
package com.galledor.crazy.panda.main.activity;

import android.view.View;

class HomeTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    HomeTabClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.fromMyInterest = false;
        activity.tabHost.setCurrentTab(0);
    }
}
