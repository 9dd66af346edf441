/*
 * Listener for the add-item grid. Tapping a slot selects the matching AddItem, hides the hint,
 * clears the media selection and pauses playback. Add action 1 opens media selection and action 2
 * opens SortMediaActivity with the three lists. onItemsUpdated takes the grid's new list and
 * reselects an item.
 */
package com.rd.xpkuisdk;

import android.content.Intent;
import android.view.View;

import com.rd.xpkuisdk.ui.AddItem;
import com.rd.xpkuisdk.ui.DraggableAddGridView;
import com.rd.xpkuisdk.ExportingFlag;

import java.util.ArrayList;

class EditPreviewActivity$25 implements DraggableAddGridView.AddGridListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$25(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAddItemClick(int position) {
        if (this$0.addItemList != null) {
            // addItemList has one more entry ahead of the grid slots, so slot 0 maps to index 1;
            // retainedPosition keeps that same index for later restores.
            this$0.selectedItem = (AddItem) this$0.addItemList.get(position + 1);
            this$0.retainedPosition = position + 1;
            this$0.hintView.setVisibility(View.GONE);
            EditPreviewActivity.access$12100(this$0, true);
            this$0.mediaListManager.setSelected(-1);
            this$0.focusAddItem(position);
            this$0.pausePlayback();
        }
    }

    @Override
    public void onAddAction(int type) {
        //添加媒体
        if (type == 1) {
            // -1 tells the append runnable to add new media at the end rather than at a retained
            // position.
            this$0.retainedPosition = -1;
            // When ExportingFlag.isBusy() is true, SelectMediaActivity starts directly with
            // request code 10 and the 追加资源 extra; otherwise ActivityNavigator opens it.
            if (ExportingFlag.isBusy()) {
                Intent intent = new Intent(this$0, SelectMediaActivity.class);
                intent.putExtra("追加资源", true);
                this$0.startActivityForResult(intent, 10);
            } else {
                ActivityNavigator.getInstance().openSelectMedia(this$0);
            }
        } else if (type == 2) {
            this$0.logEvent("enterSort", "调序");
            Intent intent = new Intent();
            intent.setClass(this$0, SortMediaActivity.class);
            // These ArrayLists go through the Serializable putExtra overload, so every element
            // must serialize; the result returns under request code 13.
            intent.putExtra("sort_additem_list", this$0.addItemList);
            intent.putExtra("sort_media_list", this$0.mediaList);
            intent.putExtra("sort_meidaob_list", this$0.videoObList);
            this$0.startActivityForResult(intent, 13);
            this$0.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onItemsUpdated(ArrayList<AddItem> items, int index) {
        // The grid's list replaces addItemList outright before index is selected.
        this$0.addItemList = items;
        this$0.selectItem(index);
    }
}
