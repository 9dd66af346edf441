/*
 * Click listener that forwards every click to clickView with a null view, ignoring which view was
 * tapped.
 */
package com.rd.xpkuisdk;

import android.view.View;

class EditPreviewActivity$2 implements View.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$2(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this$0.clickView(null);
    }
}
