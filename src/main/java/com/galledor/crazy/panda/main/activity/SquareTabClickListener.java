/*
 * Switches MainActivity to tab 2, the Square tab. It also clears fromMyInterest; MainActivity
 * triggers this same path after a PublishSuccessEvent.
 */
package com.galledor.crazy.panda.main.activity;

import android.view.View;

class SquareTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    SquareTabClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.fromMyInterest = false;
        activity.tabHost.setCurrentTab(2);
    }
}
