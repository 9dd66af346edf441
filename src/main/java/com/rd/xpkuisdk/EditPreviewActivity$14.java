/*
 * Runnable that highlights the item at the editor's currentIndex, reading the index when it runs.
 */
package com.rd.xpkuisdk;

class EditPreviewActivity$14 implements Runnable {
    final EditPreviewActivity this$0;

    EditPreviewActivity$14(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this$0.highlightItem(this$0.currentIndex);
    }
}
