/*
 * Handles a tap on the centre of the cinema header bar. It switches the header to the up indicator
 * with the classification label, then opens TopCategoryActivity from the fragment's host activity.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.category.TopCategoryActivity;

class CenterClickListener implements View.OnClickListener {
    final FragmentCinema fragment;

    CenterClickListener(FragmentCinema fragmentCinema) {
        this.fragment = fragmentCinema;
    }

    @Override
    public void onClick(View view) {
        // The header changes before the activity starts, so it already shows the up arrow when the
        // fragment is visible again.
        this.fragment.mSquareHeaderBar.setCenterDrawable(ContextCompat.getDrawable(this.fragment.getContext(), R.mipmap.ic_indicator_up));
        this.fragment.mSquareHeaderBar.setCenterText(this.fragment.getString(R.string.classification));
        Intent intent = new Intent(this.fragment.getActivity(), TopCategoryActivity.class);
        this.fragment.getActivity().startActivity(intent);
    }
}
