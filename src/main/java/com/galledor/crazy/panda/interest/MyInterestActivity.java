/*
 * Screen where the user picks sport interests. onCreate binds the views, registers with EventBus,
 * sets up the header and list, and then loadInterestList fetches every section through InterestApi
 * for InterestListSubscriber to handle. Saving goes through saveInterests, triggered either by the
 * header's right button or by a LoginEvent that reports a login. It gathers each item with
 * isselect 1 from the adapter's sections. If a uid is present, their ids go to the server via
 * UpdateInterestService; otherwise they are stored locally, a CinemaRefreshEvent is posted, and
 * the screen closes.
 */
package com.galledor.crazy.panda.interest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.event.CinemaRefreshEvent;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.interest.bean.InterestList;
import com.galledor.crazy.panda.util.InterestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的趣运动页面
 */
public class MyInterestActivity extends BaseActivity {

    /**
     * Read once from the is_manage_interest extra (default false); it only decides which header
     * title is shown.
     */
    boolean isManage;
    TopInterestAdapter sectionAdapter;
    /**
     * Rebuilt from scratch on each saveInterests call, holding the items whose isselect is 1 at
     * that moment.
     */
    List<InterestList.InterestSection.SportItem> selectedSports;

    @BindView(R.id.headebar_interest)
    HeaderBar mInterestHeaderbar;

    @BindView(R.id.recyclerview_interest)
    RecyclerView mTopInterestRecyclerview;

    @BindView(R.id.refreshlayout_interest) SwipeRefreshLayout mInterestRefreshLayout;

    @BindView(R.id.ll_blank_page) LinearLayout mBlankPageLL;

    @BindView(R.id.progressbar_blank_page) ProgressBar mBlankPageProgressbar;

    @BindView(R.id.tv_blank_page) TextView mBlankPageTV;

    /**
     * Tapping the blank-page text retries the load.
     */
    @OnClick(R.id.tv_blank_page) public void onClick() {
        loadInterestList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interest);
        // Must run before any of the @BindView fields above are used, since setupViews and
        // loadInterestList read them.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so onUserEvent stops receiving events once the
        // activity is gone.
        EventBus.getDefault().register(this);
        // Pull-to-refresh starts disabled even though setupViews installs a refresh listener.
        mInterestRefreshLayout.setEnabled(false);
        isManage = getIntent().getBooleanExtra("is_manage_interest", false);
        setupViews();
        loadInterestList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because saving reads the adapter and shows a loading view. Only
     * a login event triggers a save, which by then goes to the server if a uid is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginEvent event) {
        if (event.isLogin()) {
            saveInterests();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * TopInterestAdapter.refreshHeaderState calls this so the save button is enabled only while
     * something is selected.
     */
    public void enableHeaderRightTV(boolean enable) {
        if (enable) mInterestHeaderbar.enableRightTV();
        else mInterestHeaderbar.disableRightTV();
    }

    private void setupViews() {
        if (isManage) {
            mInterestHeaderbar.setCenterText(getString(R.string.manage_my_interest));
        } else {
            mInterestHeaderbar.setCenterText(getString(R.string.choose_my_interest));
        }
        mInterestHeaderbar.setOnLeftClickListener(new LeftClickListener(this));
        mInterestHeaderbar.setOnRightClickListener(new RightClickListener(this));
        // The save button starts disabled until the adapter reports a selection.
        mInterestHeaderbar.disableRightTV();
        mTopInterestRecyclerview.addItemDecoration(new InterestItemDecoration(this));
        mInterestRefreshLayout.setOnRefreshListener(new MyInterestRefreshListener(this));
        // The adapter must exist before loadInterestList runs, because that method reads its item
        // count; onCreate calls setupViews first for this reason.
        sectionAdapter = new TopInterestAdapter(this);
        mTopInterestRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mTopInterestRecyclerview.setAdapter(sectionAdapter);
    }

    /**
     * 保存用户选择的兴趣
     */
    final void saveInterests() {
        selectedSports = new ArrayList<>();
        for (InterestList.InterestSection section : sectionAdapter.sections) {
            List<InterestList.InterestSection.SportItem> sportList = section.getSportlist();
            // Sections whose sport list is null are skipped and add nothing.
            if (sportList == null) continue;
            for (InterestList.InterestSection.SportItem sportItem : sportList) {
                if (sportItem.getIsselect() == 1) {
                    selectedSports.add(sportItem);
                }
            }
        }
        //没有登录 保存到本地 登录保存到服务器
        if (!TextUtils.isEmpty(CPApplication.getApp().getCurrentUID())) {
            // needFinish is false on this path, whereas the local path below closes the screen
            // itself.
            String sportids = InterestUtils.getInterestIdsBySportBeanList(selectedSports);
            updateInterests(sportids, false);
        } else {
            // The local store receives the selected items themselves, not an id string.
            InterestUtils.saveLocalInterestList2SP(selectedSports);
            EventBus.getDefault().post(new CinemaRefreshEvent());
            finish();
        }
    }

    final void updateInterests(String interestIds, boolean needFinish) {
        // The saving indicator is shown before the request goes out; what happens on the response
        // is left to SaveInterestSubscriber.
        showLoading(getString(R.string.saving), true, false);
        UpdateInterestService api = new UpdateInterestService(this);
        // delay holds each emitted result back by one second before the HttpSchedulers composition
        // hands it to the subscriber.
        api.updateMyInterestSports(interestIds)
                .delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new SaveInterestSubscriber(this, needFinish));
    }

    /**
     * 获取所有的运动兴趣
     */
    final void loadInterestList() {
        // The blank page and spinner appear only while the list is still empty, so a reload over
        // existing data keeps the current rows visible.
        if (sectionAdapter.getItemCount() == 0) {
            mBlankPageLL.setVisibility(View.VISIBLE);
            mBlankPageProgressbar.setVisibility(View.VISIBLE);
            mBlankPageTV.setVisibility(View.GONE);
        }
        InterestApi api = new InterestApi(this);
        api.getInterestList()
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new InterestListSubscriber(this));
    }

    /**
     * Returns true only when the user is logged in, InterestUtils reports a local selection, and
     * no item in the given list has isselect 1; in every other case it returns false. For example,
     * if the user is logged in, a local selection exists, and two sections hold only zeros, the
     * result is true. A single item set to 1 makes it false.
     */
    final boolean hasNoFullySelectedSection(InterestList list) {
        if (!CPApplication.getApp().isLogin()) return false;
        if (InterestUtils.isLocalInterestSelected()) {
            // 任一运动被选中即返回false
            for (InterestList.InterestSection section : list.getToplist()) {
                List<InterestList.InterestSection.SportItem> sportItems = section.getSportlist();
                if (sportItems == null) continue;
                for (InterestList.InterestSection.SportItem sportItem : sportItems) {
                    if (sportItem.getIsselect() == 1) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
