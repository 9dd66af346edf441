/*
 * Appends newly chosen media to the editor. Each non-null path is read with
 * EnhanceVideoEditor.readMediaInfo, and readable results join the items list. Each item is then
 * inserted at one position into the media manager, mediaList, addItemList and the grid view. After
 * that, transitions, views and player media are rebuilt, playback restarts and the current item is
 * highlighted.
 */
package com.rd.xpkuisdk;

import android.util.Log;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.ui.AddItem;

import java.util.ArrayList;

// 多段视频进行追加视频
class EditPreviewActivity$27 implements Runnable {
    final EditPreviewActivity this$0;
    final ArrayList val$items;
    final ArrayList val$paths;

    EditPreviewActivity$27(EditPreviewActivity this$0, ArrayList p2, ArrayList p3) {
        this.this$0 = this$0;
        // Argument order matters: p2 is the path list and p3 is the items list that results are
        // added to.
        this.val$paths = p2;
        this.val$items = p3;
    }

    @Override
    public void run() {
        // Set even when nothing ends up added, so the back click handlers will show dialog 1.
        this.this$0.mediaChanged = true;
        for (String path : (ArrayList<String>) val$paths) {
            if (path == null)
                continue;
            MediaObject sdkMedia = EnhanceVideoEditor.readMediaInfo(path);
            // Paths that readMediaInfo cannot read (null result) are skipped without notice.
            if (sdkMedia != null) {
                val$items.add(sdkMedia);
            }
        }
        if (val$items.size() == 0) {
            Log.e("EditPreviewActivity", "请选择媒体资源");
        } else {
            int size = val$items.size();
            for (int i = 0; i < size; i++) {
                MediaObject mediaOb = (MediaObject) val$items.get(i);
                // With retainedPosition 3, three items go to 3, 4 and 5 in order; with -1 each
                // goes to the current end of mediaList, which grows after each insert.
                int startPosition = this.this$0.retainedPosition != -1 ? this.this$0.retainedPosition + i : this.this$0.mediaList.size();
                this.this$0.mediaListManager.insert(startPosition, mediaOb);
                this.this$0.mediaList.add(startPosition, mediaOb);

                // useTransitionItem chooses AddItem(0) over the no-argument AddItem; the slot is
                // inserted at the same index as its media.
                if (this.this$0.useTransitionItem) {
                    this.this$0.addItemList.add(startPosition, new AddItem(0));
                } else {
                    this.this$0.addItemList.add(startPosition, new AddItem());
                }
                this.this$0.insertMediaView(startPosition, mediaOb, 0, null);
            }
            // Rebuild order: transitions, views and player media, then playback and highlight.
            this.this$0.updateTransitions();
            this.this$0.refreshViews();
            this.this$0.applyMediaToPlayer();
            this.this$0.startPlayback();
            this.this$0.highlightItem(this.this$0.currentIndex);
        }
    }

}
