/*
 * Applies the sport list result to FragmentCinema's view pager and tab strip. When useCache is
 * non-zero, a successful list is saved as JSON in SettingsPrefs and read back if a later request
 * fails. With no data to show, the blank page appears with its text and with its progress bar
 * hidden.
 */
package com.galledor.crazy.panda.main.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.cinema.CinemaPagerAdapter;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.main.model.SportListData;
import com.galledor.crazy.panda.util.SettingsPrefs;

import java.util.ArrayList;

class HomeListSubscriber extends BaseSubscriber<SportListData> {
    final FragmentCinema fragment;
    /**
     * A non-zero value turns on both saving and reading the cached list; zero skips both.
     */
    final int useCache;

    HomeListSubscriber(FragmentCinema fragmentCinema, int useCache) {
        this.fragment = fragmentCinema;
        this.useCache = useCache;
    }

    @Override
    public void onCompleted() {
        Log.i("FragmentCinema", "onCompleted()");
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            // Only ApiException messages are shown; other failures go straight to the fallback.
            Toast.makeText(this.fragment.getContext(), throwable.getMessage(), 0).show();
        }
        // When needsRefresh is set, the old pages are dropped before any fallback is tried.
        if (this.fragment.needsRefresh) {
            this.fragment.mSquareViewpager.setAdapter(null);
        }
        // fall back to the cached list when the request fails
        if (this.useCache != 0 && !TextUtils.isEmpty(SettingsPrefs.getInterestRecommend())) {
            ArrayList<SportListData.SportItem> list = JSON.parseObject(SettingsPrefs.getInterestRecommend(), new InterestListTypeReference(this));
            // Example: cached JSON of two items gives two pages with page 0 selected, while a
            // cached empty list "[]" falls through to the blank page.
            if (list != null && list.size() > 0) {
                this.fragment.mBlankPageLL.setVisibility(8);
                this.fragment.pagerAdapter = new CinemaPagerAdapter(this.fragment.getChildFragmentManager());
                this.fragment.mSquareViewpager.setAdapter(this.fragment.pagerAdapter);
                this.fragment.pagerAdapter.refreshData(list);
                this.fragment.mSquareTabstrip.setViewPager(this.fragment.mSquareViewpager);
                this.fragment.mSquareViewpager.setCurrentItem(0, true);
                return;
            }
        }
        this.fragment.mBlankPageLL.setVisibility(0);
        this.fragment.mBlankPageProgressbar.setVisibility(8);
        this.fragment.mBlankPageTV.setVisibility(0);
    }

    @Override
    public void onNext(SportListData sportListData) {
        // Only a non-null list is stored, so a null response never erases the cache.
        if (!(this.useCache == 0 || sportListData.getSportlist() == null)) {
            SettingsPrefs.setInterestRecommend(JSON.toJSONString(sportListData.getSportlist()));
        }
        this.fragment.mBlankPageLL.setVisibility(8);
        // Detaching first lets the pager drop the old adapter's pages before the new adapter is
        // attached.
        this.fragment.mSquareViewpager.setAdapter(null);
        this.fragment.pagerAdapter = new CinemaPagerAdapter(this.fragment.getChildFragmentManager());
        this.fragment.mSquareViewpager.setAdapter(this.fragment.pagerAdapter);
        this.fragment.pagerAdapter.refreshData(sportListData.getSportlist());
        this.fragment.mSquareTabstrip.setViewPager(this.fragment.mSquareViewpager);
        this.fragment.mSquareViewpager.setCurrentItem(0, true);
    }
}
