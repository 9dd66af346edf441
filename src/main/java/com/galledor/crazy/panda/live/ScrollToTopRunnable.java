/*
 * Scrolls the comment list to its first position when run, and does nothing when the adapter is
 * empty, since there is then no position 0.
 */
package com.galledor.crazy.panda.live;

class ScrollToTopRunnable implements Runnable {

    final LiveInfoFragment fragment;

    ScrollToTopRunnable(LiveInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.commentAdapter.getItemCount() > 0) {
            fragment.mRvComment.scrollToPosition(0);
        }
    }
}
