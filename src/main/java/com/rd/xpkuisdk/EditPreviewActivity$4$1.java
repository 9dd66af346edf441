/*
 * Deferred step of drag start that hands the captured bitmap to dragGrid. It sets the drag offset
 * to centerY and places the image at the item's screen x and at offsetY, sized to the bitmap.
 */
package com.rd.xpkuisdk;

import android.graphics.Bitmap;

class EditPreviewActivity$4$1 implements Runnable {
    final EditPreviewActivity$4 this$1;
    final Bitmap val$bitmap;
    final int val$centerY;
    final int val$offsetY;
    final int[] val$pos;

    /**
     * p2 is centerY and p5 is offsetY; callers must pass them in this order.
     */
    EditPreviewActivity$4$1(EditPreviewActivity$4 this$1, int p2, Bitmap bitmap, int[] pos, int p5) {
        this.this$1 = this$1;
        this.val$centerY = p2;
        this.val$bitmap = bitmap;
        this.val$pos = pos;
        this.val$offsetY = p5;
    }

    @Override
    public void run() {
        // With pos[0] 40, offsetY 300 and a 200x120 bitmap, the image bounds run from 40,300 to
        // 240,420.
        this.this$1.this$0.dragGrid.setDragOffset(this.val$centerY);
       //两个Y坐标，一个是开始坐标，一个是结束坐标.
        this.this$1.this$0.dragGrid.setDragImage(this.val$bitmap, this.val$pos[0], this.val$offsetY, this.val$pos[0] + this.val$bitmap.getWidth(), this.val$offsetY + this.val$bitmap.getHeight());
    }
}
