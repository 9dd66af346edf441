/*
 * Deferred end of a tap on a TwoWayView child. It clears the touch state and the pressed look on
 * both views, runs the pending click unless actions are blocked, then drops the view's reference
 * to itself.
 */
package com.rd.xpkuisdk.ui;

import android.view.View;

class TwoWayViewPressReset implements Runnable {
    final View child;
    final TwoWayView.PendingClick action;
    final TwoWayView view;

    TwoWayViewPressReset(TwoWayView twoWayView, View view, TwoWayView.PendingClick clickAction) {
        this.view = twoWayView;
        this.child = view;
        this.action = clickAction;
    }

    public void run() {
        view.touchState = -1;
        view.setPressed(false);
        this.child.setPressed(false);
        if (!view.actionBlocked) {
            this.action.run();
        }
        view.pendingPressReset = null;
    }
}
