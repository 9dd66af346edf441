/*
 * Forwards clicks on the landscape player-state view to the split listener's play toggle.
 */
package com.rd.xpkuisdk;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final UiHandler handler;

    PlayClickListener(UiHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        this.handler.controller.listener.onPlayToggle();
    }
}
