/*
 * Runnable posted at drag end that resets dragIndex to -1, so further drag-end calls are ignored
 * until a new drag starts, and then clears the selection.
 */
package com.rd.xpkuisdk;

class EditPreviewActivity$5$1 implements Runnable {
    final EditPreviewActivity$5 this$1;

    EditPreviewActivity$5$1(EditPreviewActivity$5 this$1) {
        this.this$1 = this$1;
    }
    @Override
    public void run() {
        this.this$1.this$0.dragIndex = -1;
        this.this$1.this$0.clearSelection();
    }
}
