package com.galledor.crazy.panda.category;

import android.view.View;

/**
 * Tap on the blank page text: requests the categories again.
 */
class RetryClickListener implements View.OnClickListener {
    final TopCategoryActivity activity;

    RetryClickListener(TopCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadCategories();
    }
}
