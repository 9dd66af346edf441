/*
 * Preview callback for grid items. canPreview allows preview only for an in-range media item whose
 * VideoOb from access$7800 has type 1. onPreviewAction blocks the action with a message when the
 * manager holds a single item, and otherwise shows dialog 3.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.ItemHolder;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.DialogUtils;

class EditPreviewActivity$24 implements ItemHolder.PreviewCallback {
    final EditPreviewActivity this$0;

    EditPreviewActivity$24(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPreviewAction(int index) {
        // With a single item, the message depends on whether the currentIndex media is a
        // VideoObject.
        if (this$0.mediaListManager.getCount() == 1) {
            MediaObject mediaObject = this$0.mediaListManager.getItem(this$0.currentIndex);
            int showMessage = R.string.just_only_one_image;
            if (mediaObject instanceof VideoObject) {
                showMessage = R.string.just_only_one_video;
            }
            DialogUtils.showDialog(this$0, null, this$0.getString(showMessage), 0);
            return;
        }
        this$0.onCreateDialog(3).show();
    }

    @Override
    public boolean canPreview(int index) {
        // Indexes past the end and media with no VideoOb return false instead of throwing.
        if (index >= this$0.mediaList.size()) {
            return false;
        }
        MediaObject item = (MediaObject) this$0.mediaList.get(index);
        VideoOb ob = EditPreviewActivity.access$7800(this$0, item);
        return ob == null ? false : ob.type == 1;
    }
}
