/*
 * Step that runs after a drag cancel. It refreshes the grid, and only when a drag set needsRefresh
 * it rebuilds mediaList from the manager's items in their new order, skipping Transition objects.
 * It then updates transitions, refreshes views, reapplies media to the player and restarts
 * playback.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;

class EditPreviewActivity$5$2 implements java.lang.Runnable {
    final EditPreviewActivity$5 this$1;

    EditPreviewActivity$5$2(EditPreviewActivity$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.mediaGrid.refresh();
        if (this.this$1.this$0.needsRefresh) {
            this.this$1.this$0.mediaList.clear();
            for (MediaObject item : this.this$1.this$0.mediaListManager.getItems()) {
                //Transition不能参与排序
                if (!(item instanceof Transition))
                    this.this$1.this$0.mediaList.add(item);
            }
            this$1.this$0.updateTransitions();
            //刷新其他界面，需要重新应用起来SDK
            this$1.this$0.refreshViews();
            this$1.this$0.applyMediaToPlayer();
            //开始播放
            this$1.this$0.startPlayback();
            // Cleared last, so the rebuild runs once per drag.
            this$1.this$0.needsRefresh = false;
        }
    }
}
