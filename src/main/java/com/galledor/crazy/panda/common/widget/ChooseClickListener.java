/*
 * Click listener that the popup's view binding attaches to the choose view; each debounced tap is
 * forwarded to the popup window.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChooseClickListener extends DebouncingOnClickListener {
    final PublishSelectPicPopupWindow window;
    final PublishSelectPicPopupWindow_ViewBinding binding;

    ChooseClickListener(PublishSelectPicPopupWindow_ViewBinding binding, PublishSelectPicPopupWindow window) {
        this.binding = binding;
        this.window = window;
    }

    @Override
    public void doClick(View p0) {
        // onChoose passes the choose TextView on to the listener the popup was created with.
        window.onChoose();
    }
}
