/*
 * Reports page start and end to AnalysisLoader on resume and pause, keyed by tag, which subclasses
 * set.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Fragment;

import com.rd.ianalysis.AnalysisLoader;

public class BaseFragment extends Fragment {

	protected String tag = "baseFragment";

	@Override
	public void onResume() {
		super.onResume();
		AnalysisLoader.pageStart(getActivity(), tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalysisLoader.pageEnd(getActivity(), tag);
	}
}
