/*
 * Routes a view click to the activity's selection panel while a selection is in progress, then
 * moves the pager and its tab to page 1.
 */
package com.rd.xpkuisdk;

import android.view.View;

class SelectMediaActivityOnClickListener implements View.OnClickListener {

    private final SelectMediaActivity activity;

    SelectMediaActivityOnClickListener(SelectMediaActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isSelecting) {
            activity.selectionPanel.handleClick(view);
        }
        // Runs after any selection handling, so every click ends on page 1 with an animated
        // scroll.
        if (activity.viewPager.getCurrentItem() != 1) {
            activity.selectTab(1);
            activity.viewPager.setCurrentItem(1, true);
        }
    }
}
