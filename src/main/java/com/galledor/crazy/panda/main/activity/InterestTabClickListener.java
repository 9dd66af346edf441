/*
 * Handles clicks on tab 3. If no interest has been saved, it opens MyInterestActivity; otherwise
 * it selects the tab directly.
 */
package com.galledor.crazy.panda.main.activity;

import android.content.Intent;
import android.view.View;

import com.galledor.crazy.panda.interest.MyInterestActivity;
import com.galledor.crazy.panda.util.InterestUtils;

class InterestTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    InterestTabClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The flag is set before branching. After MyInterestActivity finishes, a
        // CinemaRefreshEvent can then move MainActivity to tab 3.
        activity.fromMyInterest = true;
        if (!InterestUtils.isSavedInterest()) {
            Intent intent = new Intent(activity, MyInterestActivity.class);
            activity.startActivity(intent);
        } else {
            activity.tabHost.setCurrentTab(3);
        }
    }
}
