/*
 * Opens the square video detail screen for the stored video id when the description text is
 * tapped, starting it from the activity that currently hosts the adapter's fragment.
 */
package com.galledor.crazy.panda.square.adapter;

import android.view.View;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;

class DescriptionClickListener implements View.OnClickListener {

    final SquareListAdapter adapter;

    final String videoId;

    DescriptionClickListener(SquareListAdapter adapter, String videoId) {
        this.adapter = adapter;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startSquareVideoDetailActivity(adapter.fragment.getActivity(), videoId);
    }
}
