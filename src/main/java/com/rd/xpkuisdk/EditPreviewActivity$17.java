/*
 * Runnable that re-highlights the current item, reading currentIndex only at the moment it runs.
 */
package com.rd.xpkuisdk;

class EditPreviewActivity$17 implements Runnable {
    final EditPreviewActivity this$0;

    EditPreviewActivity$17(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this$0.highlightItem(this$0.currentIndex);
    }
}
