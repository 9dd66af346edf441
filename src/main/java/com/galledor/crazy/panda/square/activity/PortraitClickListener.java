/*
 * Opens the home page of the user id captured from the loaded video detail when the avatar view is
 * tapped. The activity is reached through the owning VideoDetailSubscriber.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

class PortraitClickListener implements View.OnClickListener {

    final VideoDetailSubscriber owner;
    final String userId;

    PortraitClickListener(VideoDetailSubscriber owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.startHomePageActivity(owner.activity, userId);
    }
}
