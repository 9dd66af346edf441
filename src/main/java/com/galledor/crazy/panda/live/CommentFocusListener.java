/*
 * When the watched view loses focus, the fragment's input hiding is posted to run after a delay;
 * gaining focus schedules nothing.
 */
package com.galledor.crazy.panda.live;

import android.os.Handler;
import android.view.View;

class CommentFocusListener implements View.OnFocusChangeListener {

    final LiveInfoFragment fragment;

    CommentFocusListener(LiveInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            // 0x000000C8 is 200 milliseconds; the Handler posts to the looper of the thread
            // handling the focus change.
            new Handler().postDelayed(new DelayedHideKeyboardRunnable(this), 0x000000C8);
        }
    }
}
