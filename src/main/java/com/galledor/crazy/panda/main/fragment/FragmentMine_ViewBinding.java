/*
 * Wires FragmentMine to its inflated layout. The constructor finds each required view, stores four
 * of them in the fragment's fields and gives eight of them debounced click listeners that call the
 * matching fragment method; unbind undoes all of it. If a view id is missing, ButterKnife's Utils
 * throws IllegalStateException with a message that includes the description string, such as "field
 * 'mUserBgIV'". The private view fields exist so unbind can reach the views that have listeners.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentMine_ViewBinding<T extends FragmentMine> implements Unbinder {
	/**
	 * Set to null by unbind, so a second unbind throws IllegalStateException.
	 */
	protected T target;

	private View avatarView;
	private View nicknameView;
	private View myInterestView;
	private View homePageView;
	private View accountView;
	private View settingView;
	private View feedBackView;
	private View versionView;

	public FragmentMine_ViewBinding(final T target, View source) {
		this.target = target;

		target.mUserBgIV = Utils.findRequiredViewAsType(
				source, R.id.iv_fragment_mine_user_bg, "field 'mUserBgIV'", ImageView.class);

		View view;

		// One lookup serves both the field and the click handler, which is why the description
		// names both.
		view = Utils.findRequiredView(source, R.id.iv_fragment_mine_avatar, "field 'mAvatarIV' and method 'changeAvatar'");

		// castView throws if the view found is not an ImageView.
		target.mAvatarIV = Utils.castView(view, R.id.iv_fragment_mine_avatar, "field 'mAvatarIV'", ImageView.class);
		avatarView = view;

		// DebouncingOnClickListener drops taps that come in rapid succession, so a quick double
		// tap calls changeAvatar only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeAvatar();
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_fragment_mine_nickname, "field 'mNicknameTV' and method 'editNickName'");

		target.mNicknameTV = Utils.castView(view, R.id.tv_fragment_mine_nickname, "field 'mNicknameTV'", TextView.class);
		nicknameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.editNickName();
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_my_interest, "field 'mMyInterestTV' and method 'onClick'");

		target.mMyInterestTV = Utils.castView(view, R.id.tv_my_interest, "field 'mMyInterestTV'", TextView.class);
		myInterestView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Calls the no-argument onClick bound to the interest entry, not the popup
				// callback onClick(View).
				target.onClick();
			}
		});
		// The remaining views only trigger methods, so no fragment field is assigned for them.
		view = Utils.findRequiredView(source, R.id.tv_home_page, "method 'userCenter'");
		homePageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.userCenter();
			}
		});

		view = Utils.findRequiredView(source, R.id.rl_account, "method 'login'");
		accountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.login();
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_setting, "method 'setting'");
		settingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.setting();
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_feed_back, "method 'feedBack'");
		feedBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.feedBack();
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_version, "method 'version'");
		versionView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.version();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mUserBgIV = null;
		target.mAvatarIV = null;
		target.mNicknameTV = null;
		target.mMyInterestTV = null;

		// Removing the listeners stops the views from calling into the fragment through the
		// anonymous listeners after unbind.
		avatarView.setOnClickListener(null);
		avatarView = null;
		nicknameView.setOnClickListener(null);
		nicknameView = null;
		myInterestView.setOnClickListener(null);
		myInterestView = null;
		homePageView .setOnClickListener(null);
		homePageView = null;
		accountView.setOnClickListener(null);
		accountView = null;
		settingView.setOnClickListener(null);
		settingView = null;
		feedBackView.setOnClickListener(null);
		feedBackView = null;
		versionView.setOnClickListener(null);
		versionView = null;

		this.target = null;
	}
}
