/*
 * Click listener that the popup's view binding attaches to the cancel view; the debouncing base
 * class drops rapid repeat taps before doClick runs.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final PublishSelectPicPopupWindow window;
    final PublishSelectPicPopupWindow_ViewBinding binding;

    CancelClickListener(PublishSelectPicPopupWindow_ViewBinding binding, PublishSelectPicPopupWindow window) {
        this.binding = binding;
        this.window = window;
    }

    @Override
    public void doClick(View p0) {
        // Forwards to onCancel, which dismisses the popup window.
        window.onCancel();
    }
}
