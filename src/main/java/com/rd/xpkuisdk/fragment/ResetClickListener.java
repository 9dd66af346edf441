/*
 * Click listener that hands any click on its view to the fragment's resetSelections.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final TransitionFragment fragment;

    ResetClickListener(TransitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resetSelections();
    }

}
