/*
 * Click listener that hands every click to togglePlayback on the editor, ignoring the clicked
 * view.
 */
package com.rd.xpkuisdk;

import android.view.View;

class EditPreviewActivity$30 implements View.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$30(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this$0.togglePlayback();
    }
}
