/*
 * Drag move listener that forwards the pointer to mediaGrid.moveDragged, shifted up by offsetY,
 * but only while y is greater than centerY and less than offsetY plus the item view's height.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.DraggedView;

class EditPreviewActivity$4$2 implements DraggedView.DragMoveListener {
    final EditPreviewActivity$4 this$1;
    final int val$centerY;
    final int val$offsetY;
    final View val$view;

    //拖拽移动中的监听
    EditPreviewActivity$4$2(EditPreviewActivity$4 this$1, int p2, int p3, View view) {
        this.this$1 = this$1;
        this.val$centerY = p2;
        this.val$offsetY = p3;
        this.val$view = view;
    }

    @Override
    public void onMove(int x, int y) {
        // With centerY 300, offsetY 500 and view height 150, y 400 moves the item to y -100, while
        // y 700 is ignored.
        if (y - this.val$centerY > 0 && y < this.val$offsetY + val$view.getHeight())
            this.this$1.this$0.mediaGrid.moveDragged(x, y - this.val$offsetY);
    }
}
