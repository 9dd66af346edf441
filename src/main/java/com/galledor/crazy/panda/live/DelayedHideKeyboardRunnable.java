/*
 * Runs the fragment's input hiding, reaching the fragment through the focus listener that posted
 * this task with a delay.
 */
package com.galledor.crazy.panda.live;

class DelayedHideKeyboardRunnable implements Runnable {

    final CommentFocusListener focusListener;

    DelayedHideKeyboardRunnable(CommentFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void run() {
        focusListener.fragment.hideInput();
    }
}
