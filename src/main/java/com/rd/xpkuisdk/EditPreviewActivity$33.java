/*
 * Click listener that passes each click to togglePlayback on the editor, whichever view was
 * clicked.
 */
package com.rd.xpkuisdk;

import android.view.View;

class EditPreviewActivity$33 implements View.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$33(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this$0.togglePlayback();
    }
}
