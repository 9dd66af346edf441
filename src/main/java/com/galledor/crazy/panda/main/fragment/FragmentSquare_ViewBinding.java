/*
 * Wires FragmentSquare's five views from the inflated layout and gives the live entry a debounced
 * click that calls gotoLiveList. Unbind nulls the fields, removes that listener and clears the
 * target, so a second unbind throws IllegalStateException. A missing id or a wrong view type makes
 * the constructor throw, with the description string naming the field.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.RefreshView;

public class FragmentSquare_ViewBinding<T extends FragmentSquare> implements Unbinder {
	protected T target;

	private View liveEntryView;

	public FragmentSquare_ViewBinding(final T target, View source) {
		this.target = target;

		target.mRefreshLayout = Utils.findRequiredViewAsType(
				source, R.id.refresh_layout_crazy_squre, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(
				source, R.id.rv_crazy_square, "field 'mRecyclerView'", RecyclerView.class);
		target.mRefreshview = Utils.findRequiredViewAsType(
				source, R.id.refresh_view, "field 'mRefreshview'", RefreshView.class);

		View view;

		// One lookup provides both the mLiveEntryRL field and the gotoLiveList click target.
		view = Utils.findRequiredView(source, R.id.rl_live_entry, "field 'mLiveEntryRL' and method 'gotoLiveList'");
		target.mLiveEntryRL = Utils.castView(view, R.id.rl_live_entry, "field 'mLiveEntryRL'", RelativeLayout.class);
		liveEntryView = view;

		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.gotoLiveList();
			}
		});

		target.mLiveEntryTV = Utils.findRequiredViewAsType(
				source, R.id.tv_live_entry, "field 'mLiveEntryTV'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRefreshLayout = null;
		target.mRecyclerView = null;
		target.mRefreshview = null;
		target.mLiveEntryRL = null;
		target.mLiveEntryTV = null;

		// Removing the listener stops the live entry view from calling into the fragment after
		// unbind.
		liveEntryView.setOnClickListener(null);
		liveEntryView = null;

		this.target = null;
	}
}
