/*
 * One listener is created for each bind in TopCategoryAdapter. It captures the row's id and name
 * at bind time, so a recycled row gets a fresh listener with the new values.
 */
package com.galledor.crazy.panda.category;

import android.view.View;

/**
 * Tap on a category row: hands its id and name to the activity.
 */
class CategoryClickListener implements View.OnClickListener {
    final TopCategoryAdapter adapter;
    final String categoryId;
    final String categoryName;

    CategoryClickListener(TopCategoryAdapter adapter, String categoryId, String categoryName) {
        this.adapter = adapter;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.selectCategory(categoryId, categoryName);
    }
}
