/*
 * Drag-start handling for the media grid. It clears old listeners, selects the item while making
 * the next click skip selection, marks the media as changed and stops a playing video. It then
 * captures the item's content view as a bitmap and makes the preview root active. If the capture
 * worked, it attaches the end listener, shows dragPreview and, 50 ms later, places the image in
 * dragGrid with a move listener relative to rlPreview. onDragEnd cancels the drag.
 */
package com.rd.xpkuisdk;

import android.graphics.Bitmap;
import android.view.View;

import com.rd.xpkuisdk.ui.DraggableGridView;
import com.rd.xpkuisdk.ui.ExtListItemView;
import com.rd.xpkuisdk.ViewHighlighter;

// 拖拽逻辑
class EditPreviewActivity$4 implements DraggableGridView.GridDragListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$4(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDragStart(int position, final View view) {
        // Listeners from an earlier drag are cleared first, so a capture that returns null leaves
        // none attached.
        this$0.dragGrid.setDragEndListener(null);
        this$0.dragGrid.setDragMoveListener(null);
        this$0.skipSelect = true;//忽略选中
        this$0.needsRefresh = true;//需要重刷
        this$0.selectItem(position);
        this$0.mediaChanged = true;//发生变化，包括特效、插入片段、删除片段等.编辑时，返回回退，需要提示。
        if (this$0.playbackView != null && this$0.playbackView.isPlaying()) {
            this$0.playbackView.stop();
        }

        //This is the view we want to use as a drag bitmap
        final ExtListItemView item = (ExtListItemView) view.findViewById(R.id.ivItemExt);
        // With no ivItemExt child the handler stops here, after selection and stop have already
        // run and with dragIndex unchanged.
        if(item == null) return;
        this$0.dragIndex = position;
        // The capture size is the item's width plus 16 and its height plus 9.
        final Bitmap bitmap = ViewHighlighter.captureView(item.getContentView(), item.getWidth() + 16, item.getHeight() + 9);
        // The roots are swapped whether or not the capture returned a bitmap.
        this$0.mainRoot.setActive(false);
        this$0.priviewRoot.setActive(true);
        if (bitmap != null) {
            this$0.dragGrid.setDragEndListener(this$0.dragEndListener);
            //Activate the drag mode
            this$0.dragPreview.setVisibility(View.VISIBLE);

            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            //以下dragGrid距dragPreview的Top距离
            int[] fromPos = new int[2];
            View rlPreview = this$0.priviewRoot.findViewById(R.id.rlPreview);
            rlPreview.getLocationOnScreen(fromPos);
            // Vertical distance from rlPreview's top to the item, e.g. an item at y 900 with
            // rlPreview at y 400 gives 500.
            int offsetY = pos[1] - fromPos[1];
            int centerY = rlPreview.getHeight() / 2;
            // Image placement is posted 50 ms later on dragGrid, after dragPreview has been made
            // visible.
            this$0.dragGrid.postDelayed(new EditPreviewActivity$4$1(this, centerY, bitmap, pos, offsetY), 50);
            this$0.dragGrid.setDragMoveListener(new EditPreviewActivity$4$2(this, centerY, offsetY, view));
        }
    }

    @Override
    public void onDragEnd() {
        this$0.dragGrid.cancelDrag();
    }
}
