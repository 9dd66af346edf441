/*
 * Receives, on the main thread, the result of the request started by
 * TopCategoryActivity.loadCategories. It switches the activity's blank page from its loading state
 * to either the list or the error state.
 */
package com.galledor.crazy.panda.category;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.interest.bean.InterestList;

/**
 * Fills the category list; on failure the blank page shows a retry text.
 */
class CategoryListSubscriber extends BaseSubscriber<InterestList> {
    final TopCategoryActivity activity;

    CategoryListSubscriber(TopCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Error state: the page stays visible and the spinner is swapped for the text, which is
        // the retry target wired up in onCreate.
        activity.mBlankPageLL.setVisibility(View.VISIBLE);
        activity.mBlankPageProgressbar.setVisibility(View.GONE);
        activity.mBlankPageTV.setVisibility(View.VISIBLE);
        activity.mBlankPageTV.setText(activity.getString(R.string.block_page_network_error));
        // Only an ApiException message is toasted; any other failure, such as a network error,
        // shows just the blank page text.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(InterestList interestList) {
        // Hides the whole blank page, loading state included, before the adapter refresh.
        activity.mBlankPageLL.setVisibility(View.GONE);
        // A null list still leaves the "my interest" row.
        activity.adapter.refreshList(interestList == null ? null : interestList.getToplist());
    }
}
