/*
 * Opens the home page of the stored user id when an avatar is tapped, starting it from the
 * activity that currently hosts the adapter's fragment.
 */
package com.galledor.crazy.panda.square.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

class PortraitClickListener implements View.OnClickListener {

    final SquareListAdapter adapter;

    final String userId;

    PortraitClickListener(SquareListAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startHomePageActivity(adapter.fragment.getActivity(), userId);
    }
}
