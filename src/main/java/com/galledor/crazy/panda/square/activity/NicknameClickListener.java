/*
 * Opens the home page of the user id captured when the detail loaded, reaching the activity
 * through the owning VideoDetailSubscriber. It behaves the same as PortraitClickListener.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

class NicknameClickListener implements View.OnClickListener {

    final VideoDetailSubscriber owner;

    final String userId;

    NicknameClickListener(VideoDetailSubscriber owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.startHomePageActivity(owner.activity, userId);
    }
}
