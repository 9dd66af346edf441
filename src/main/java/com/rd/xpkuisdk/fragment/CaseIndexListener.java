/*
 * Forwards each item click from a ThemeAdapter list to the ThemeFragment it holds, passing the
 * clicked index to selectTheme.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.adapter.ThemeAdapter;

/**
 * 把选中项的位置交给 ThemeFragment
 */

class CaseIndexListener implements ThemeAdapter.OnItemClickListener {
	final ThemeFragment themeHost;

	CaseIndexListener(ThemeFragment themeHost) {
		this.themeHost = themeHost;
	}

	@Override
	public void onItemClick(int index) {
		themeHost.selectTheme(index);
	}
}
