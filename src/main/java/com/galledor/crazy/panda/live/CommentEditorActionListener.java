package com.galledor.crazy.panda.live;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Sends the comment from the keyboard's action key.
 */
class CommentEditorActionListener implements TextView.OnEditorActionListener {

    final LiveInfoFragment fragment;

    CommentEditorActionListener(LiveInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // An IME action (null event) or the ENTER release sends, so a press-and-release pair sends
        // once.
        if (keyEvent == null || (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // send the comment once, on the IME action or when the enter key is released
            fragment.sendComment();
        }

        // The action is always reported as consumed.
        return true;
    }
}
