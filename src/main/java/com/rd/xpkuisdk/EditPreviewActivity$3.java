/*
 * Click listener that shows the editor's popup, sets its target to anchorView after showing it,
 * and then calls update.
 */
package com.rd.xpkuisdk;

import android.view.View;

class EditPreviewActivity$3 implements View.OnClickListener {
    final EditPreviewActivity this$0;

    EditPreviewActivity$3(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this$0.popup.show();
        this$0.popup.target = this$0.anchorView;
        this$0.popup.update();
    }
}
