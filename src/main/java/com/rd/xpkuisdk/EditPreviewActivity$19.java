/*
 * Deferred selection: it restores a retained add-item position when one still points past the
 * first entry, and otherwise selects the captured position.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.ui.AddItem;

class EditPreviewActivity$19 implements Runnable {
    final EditPreviewActivity this$0;
    final int val$position;

    EditPreviewActivity$19(EditPreviewActivity this$0, int p2) {
        this.this$0 = this$0;
        this.val$position = p2;
    }

    @Override
    public void run() {
        // Clamps to the last index so a shrunken list does not throw, e.g. retained 5 with size 3
        // becomes 2, and an empty list gives -1.
        if (this$0.retainedPosition >= this$0.addItemList.size())
            this$0.retainedPosition = this$0.addItemList.size() - 1;
        // Both -1 and 0 fall through to selectItem; grid slots sit one behind addItemList, hence
        // the minus one.
        if (this$0.retainedPosition != -1 && this$0.retainedPosition != 0) {
            this$0.selectedItem = (AddItem) this$0.addItemList.get(this$0.retainedPosition);
            this$0.mediaGrid.selectPosition(this$0.retainedPosition - 1);
            this$0.hintView.setVisibility(View.GONE);
            EditPreviewActivity.access$12100(this$0, true);
            this$0.mediaListManager.setSelected(-1);
        } else
            this$0.selectItem(val$position);
    }
}
