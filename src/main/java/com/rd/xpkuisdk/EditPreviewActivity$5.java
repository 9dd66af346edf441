/*
 * Drag end listener for dragGrid. Both paths hide dragPreview and hand the active state back from
 * the preview root to the main root. A normal end makes the dragged index the currentIndex and
 * ends grid drag mode, while a cancel posts the list rebuild instead.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.DraggedView;

class EditPreviewActivity$5 implements DraggedView.DragEndListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$5(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDragEnd() {
        // A dragIndex of -1 means no drag is in progress, since it is reset after each end, so a
        // repeated end does nothing.
        if (this$0.dragIndex != -1) {
            if (this$0.dragPreview.getVisibility() == View.VISIBLE) {
                this$0.dragPreview.setVisibility(View.GONE);
            }
            this$0.priviewRoot.setActive(false);
            this$0.mainRoot.setActive(true);

            // currentIndex takes the dragged item's starting index, e.g. dragging item 2 leaves
            // currentIndex at 2.
            this$0.currentIndex = this$0.dragIndex;
            this$0.mediaGrid.endDragMode();
            // Posted, so the reset and clearSelection run after this callback returns.
            this$0.priviewRoot.post(new EditPreviewActivity$5$1(this));
        }
    }

    // 仅转换为正常模式使用，没有当前位置的概念
    @Override
    public void onDragCancel() {
        // Cancel does not check dragIndex, so it always restores the views and posts the rebuild.
        if (this$0.dragPreview.getVisibility() == View.VISIBLE) {
            this$0.dragPreview.setVisibility(View.GONE);
        }
        this$0.priviewRoot.setActive(false);
        this$0.mainRoot.setActive(true);
        this$0.priviewRoot.post(new EditPreviewActivity$5$2(this));
    }
}
