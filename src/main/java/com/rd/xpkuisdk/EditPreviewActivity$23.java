/*
 * Grid item click handler. It drops repeated taps and selects the item unless a drag has just
 * asked to skip that. It then passes the position to access$12400 and pauses playback. When the
 * grid shows more than one child and ExportingFlag is enabled, it also shows a drag hint popup.
 */
package com.rd.xpkuisdk;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.rd.xpkuisdk.ui.HintPopup;
import com.rd.xpkuisdk.ExportingFlag;

class EditPreviewActivity$23 implements AdapterView.OnItemClickListener {
    final EditPreviewActivity this$0;
    /**
     * uptimeMillis of the last accepted click; a click at 1500 after one at 1000 is dropped, being
     * under 1000 ms.
     */
    private long lastClickTime;

    EditPreviewActivity$23(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 防重复点击
        if (SystemClock.uptimeMillis() - this.lastClickTime < 1000) {
            return;
        }
        this.lastClickTime = SystemClock.uptimeMillis();
        // The drag-start handler raises skipSelect after selecting the item itself, so the next
        // click does not select it again.
        if (!this.this$0.skipSelect) {
            this$0.selectItem(position);
        }
        // Cleared on every accepted click, so one skip request covers only one click.
        this.this$0.skipSelect = false;
        EditPreviewActivity.access$12400(this.this$0, position);
        this.this$0.pausePlayback();
        //新手引导
        if (this.this$0.mediaGrid.getChildCount() > 1 && ExportingFlag.isEnabled()) {
            // Position 0 gets highlightFirst; later items get highlightOther with different offset
            // arguments and their own callback.
            if (position == 0) {
                HintPopup.highlightFirst(view, true, true, view.getWidth() / 2, true, 0.0, new EditPreviewActivity$23$1(this), R.string.drag_for_listview, 0.0);
            } else {
                HintPopup.highlightOther(view, true, true, view.getWidth() / 2, true, view.getWidth() / 2, new EditPreviewActivity$23$2(this), R.string.drag_for_listview, 0.5);
            }
        }
    }
}
