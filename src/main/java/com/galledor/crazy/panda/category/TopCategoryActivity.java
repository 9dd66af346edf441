/*
 * Shows the picker's list, loads the categories over HTTP and returns the chosen one. onCreate
 * binds the views and then calls loadCategories. That call puts the blank page into its loading
 * state and subscribes a CategoryListSubscriber. The subscriber and RetryClickListener reach back
 * into the package-private view fields and the adapter, and each row calls selectCategory through
 * TopCategoryAdapter.
 */
package com.galledor.crazy.panda.category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.event.CategorySelectEvent;
import com.galledor.crazy.panda.interest.InterestApi;
import com.galledor.crazy.panda.interest.bean.InterestList;

import org.greenrobot.eventbus.EventBus;

/**
 * Category picker opened from the cinema header. It lists "my interest" and the top sport
 * categories; a pick is posted as a CategorySelectEvent and the screen closes. An empty id means
 * "my interest".
 */
public class TopCategoryActivity extends BaseActivity {

    /**
     * These fields are package-private so the subscriber and listeners of this package can switch
     * the blank page states directly.
     */
    RecyclerView mCategoryRecyclerview;
    LinearLayout mBlankPageLL;
    ProgressBar mBlankPageProgressbar;
    TextView mBlankPageTV;

    TopCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_category);
        mCategoryRecyclerview = (RecyclerView) findViewById(R.id.recyclerview_category);
        mBlankPageLL = (LinearLayout) findViewById(R.id.ll_blank_page);
        mBlankPageProgressbar = (ProgressBar) findViewById(R.id.progressbar_blank_page);
        mBlankPageTV = (TextView) findViewById(R.id.tv_blank_page);

        // The adapter must exist before loadCategories runs, because the subscriber refreshes it
        // when the answer arrives.
        adapter = new TopCategoryAdapter(this);
        mCategoryRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mCategoryRecyclerview.setAdapter(adapter);
        // The blank page text retries the request.
        mBlankPageTV.setOnClickListener(new RetryClickListener(this));

        loadCategories();
    }

    /**
     * 获取分类列表
     */
    final void loadCategories() {
        // Loading state: the page and spinner are shown and the text is hidden, so a retry tap
        // cannot fire again until the request fails.
        mBlankPageLL.setVisibility(View.VISIBLE);
        mBlankPageProgressbar.setVisibility(View.VISIBLE);
        mBlankPageTV.setVisibility(View.GONE);
        // The request runs on the io scheduler and its subscriber on the main thread, where it may
        // change the views.
        new InterestApi(this).getInterestList()
                .compose(HttpSchedulers.<InterestList>NormalHttpRequestSchedulers())
                .subscribe(new CategoryListSubscriber(this));
    }

    /**
     * Posts the pick and closes; FragmentCinema reloads its pages for it.
     */
    final void selectCategory(String categoryId, String categoryName) {
        // The event is posted before finish, so its receivers hear of the pick while this screen
        // is closing.
        EventBus.getDefault().post(new CategorySelectEvent(categoryId, categoryName));
        finish();
    }
}
