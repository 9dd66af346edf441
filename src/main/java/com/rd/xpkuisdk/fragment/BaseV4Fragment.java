/*
 * Reports each fragment page's visible span to AnalysisLoader, pairing pageStart on resume with
 * pageEnd on pause under the same title.
 */
package com.rd.xpkuisdk.fragment;

import android.support.v4.app.Fragment;

import com.rd.ianalysis.AnalysisLoader;

/**
 * Base of the editor's support-library fragments (pickers, music and theme pages): reports the
 * page, named by title, to AnalysisLoader while it is shown.
 */
public class BaseV4Fragment extends Fragment {
    /**
     * Subclasses set it; it is empty by default and never null here.
     */
    protected String title = "";

    @Override
    public void onResume() {
        super.onResume();
        AnalysisLoader.pageStart(getActivity(), title);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalysisLoader.pageEnd(getActivity(), title);
    }
}
