/*
 * Shows a paged home list with a tab strip and reloads it when the category, login state or user
 * changes. loadHomeList picks where category IDs come from: the chosen category, the logged-in
 * user or locally stored interests. It then shows the loading state and hands the request result
 * to HomeListSubscriber. The EventBus handlers update categoryId, categoryName and needsRefresh
 * before reloading, and they can only run between the register in onCreateView and the unregister
 * in onDestroyView.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.cinema.CinemaHomeRequest;
import com.galledor.crazy.panda.cinema.CinemaPagerAdapter;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.LockableTabStripView;
import com.galledor.crazy.panda.event.CategorySelectEvent;
import com.galledor.crazy.panda.event.CinemaRefreshEvent;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.event.UserChangedEvent;
import com.galledor.crazy.panda.main.model.SportListData;
import com.galledor.crazy.panda.util.InterestUtils;
import com.thirdlib.transformer.ScaleInTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     Description: 主页
 * </pre>
 */
public class FragmentCinema extends Fragment {

	//UI
	@BindView(R.id.viewpager_square)
	ViewPager mSquareViewpager;
	@BindView(R.id.tabstrip_square)
	LockableTabStripView mSquareTabstrip;
	@BindView(R.id.headerbar_square)
	HeaderBar mSquareHeaderBar;
	@BindView(R.id.ll_blank_page)
	LinearLayout mBlankPageLL;
	@BindView(R.id.progressbar_blank_page)
	ProgressBar mBlankPageProgressbar;
	@BindView(R.id.tv_blank_page)
	TextView mBlankPageTV;

	//Data
	CinemaPagerAdapter pagerAdapter;
	/**
	 * Set to true by the category, logout and user-change handlers; a category event that keeps
	 * the same ID leaves it as it was.
	 */
	boolean needsRefresh;
	/**
	 * Empty or null means no category has been chosen, and loadHomeList then falls back to the
	 * user or to local interests.
	 */
	private String categoryId;
	private String categoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * EventBus throws if this object registers again while still registered, so the register here
	 * must stay paired with the unregister in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//Register EventBus
		EventBus.getDefault().register(this);

		// With a null parent, the layout_ attributes on the layout's root are not applied from any
		// container.
		View rootView = inflater.inflate(R.layout.fragment_cinema, null);
		ButterKnife.bind(this, rootView);

		setupViews();

		loadHomeList();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mSquareHeaderBar != null) {
			mSquareHeaderBar.setCenterDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_indicator_down));
		}

		updateTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Unregistering before the view is torn down keeps the handlers, which all touch bound views,
	 * from running against a dead layout.
	 */
	@Override
	public void onDestroyView() {
		//Unregister EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 分类切换
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(CategorySelectEvent event) {
		if (event == null) {
			return;
		}

		// needsRefresh is raised when the selection changes. Empty to "5", "5" to empty, or "5" to
		// "7" each set it, while "5" to "5" or empty to empty leave it unchanged. The list is
		// reloaded in every case.
		String currSelectedCategoryId = event.getCurrSelectedCategoryId();
		if (TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(currSelectedCategoryId)) {
			needsRefresh = true;
		}

		if (!TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(currSelectedCategoryId)) {
			needsRefresh = true;
		}

		if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(currSelectedCategoryId) && !categoryId.equals(currSelectedCategoryId)) {
			needsRefresh = true;
		}

		// Assigned only after the comparisons above, because they need the previous ID.
		categoryId = event.getCurrSelectedCategoryId();
		categoryName = event.getCurrSelectedCategoryName();

		//标题同步
		updateTitle();

		//更新列表
		loadHomeList();
	}

	/**
	 * 刷新列表
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(CinemaRefreshEvent event) {
		if (event == null) {
			return;
		}
		//更新列表
		loadHomeList();
	}

	/**
	 * 登录切换
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(LoginEvent event) {
		if (event == null) {
			return;
		}

		// Only a logout reloads the list; a login event changes nothing here.
		if (!event.isLogin()) {
			needsRefresh = true;
			//更新列表
			loadHomeList();
		}
	}

	/**
	 * 用户信息更改
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserChangedEvent event) {
		// The event's contents are not read, so any instance triggers a refresh.
		needsRefresh = true;
		//更新列表
		loadHomeList();
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// An empty or null name shows the my_interest string, which matches the default set in
		// setupViews.
		if (TextUtils.isEmpty(categoryName)) {
			mSquareHeaderBar.setCenterText(getString(R.string.my_interest));
		} else {
			mSquareHeaderBar.setCenterText(categoryName);
		}
	}

	/**
	 * 设置UI
	 */
	private void setupViews() {
		//HeaderBar
		mSquareHeaderBar.setCenterText(getString(R.string.my_interest));
		mSquareHeaderBar.setOnCenterClickListener(new CenterClickListener(this));

		//ViewPager
		pagerAdapter = new CinemaPagerAdapter(getChildFragmentManager());
		// The margin is in pixels, and an offscreen limit of 3 keeps up to three pages on each
		// side of the current one alive.
		mSquareViewpager.setPageMargin(35);
		mSquareViewpager.setOffscreenPageLimit(3);
		mSquareViewpager.setAdapter(pagerAdapter);
		mSquareViewpager.setPageTransformer(true, new ScaleInTransformer(0.75f));
		mSquareViewpager.setCurrentItem(0, true);

		//TabStrip
		mSquareTabstrip.setTextColor(Color.parseColor("#303030"));
		mSquareTabstrip.setTextColorStateListResource(R.color.tab_text);
		mSquareTabstrip.setScrollingEnabled(false);
		mSquareTabstrip.setViewPager(mSquareViewpager);
		mSquareTabstrip.setAllCaps(false);
	}

	/**
	 * 获取首页列表
	 */
	private void loadHomeList() {
		//显示Loadings
		mBlankPageLL.setVisibility(View.VISIBLE);
		// Loading state: the blank page is shown with its spinner, and the retry text is hidden.
		mBlankPageProgressbar.setVisibility(View.VISIBLE);
		mBlankPageTV.setVisibility(View.GONE);

		//从哪取分类ID?
		int type = 0;//0: 已选分类, 1: 已登录, 2: 未登录(本地兴趣)
		String categoryIds = "";
		//1-有点击分类
		if (!TextUtils.isEmpty(categoryId)) {
			// A chosen category wins: categoryId "12" sends "12" with type 0.
			categoryIds = categoryId;
		} else {
			//2-没点击分类，未登录
			String uid = CPApplication.getApp().getCurrentUID();
			if (TextUtils.isEmpty(uid)) {
				// Logged out with no category: the locally stored interest IDs are sent, with type
				// 2.
				categoryIds = InterestUtils.getLocalInterestIds();
				type = 2;
			} else {//3-没点击分类，已登录
				// Logged in with no category: categoryIds stays empty and only type 1 is sent.
				type = 1;
			}
		}
		// Only the interest-based list (no category picked) is cached for offline use.
		int useCache = TextUtils.isEmpty(categoryId) ? 1 : 0;

		//获取数据
		new CinemaHomeRequest(getContext())
				.getHomeList(categoryIds, type)
				.compose(HttpSchedulers.<SportListData>NormalHttpRequestSchedulers())
				.subscribe(new HomeListSubscriber(this, useCache));
	}

	/**
	 * The blank-page text acts as a retry, so a tap reruns the same load.
	 */
	@OnClick(R.id.tv_blank_page)
	public void onClick() {
		loadHomeList();
	}
}
