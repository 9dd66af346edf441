/*
 * Adds spacing around each row of the interest list. Both sides get the interest_margin dimension
 * and the bottom gets interest_margin_top_bottom. Only the first row also gets that value on top,
 * so neighbouring rows are separated by one gap instead of two.
 */
package com.galledor.crazy.panda.interest;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

class InterestItemDecoration extends RecyclerView.ItemDecoration {

    final MyInterestActivity activity;

    InterestItemDecoration(MyInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view being removed this can be RecyclerView.NO_POSITION (-1), which falls into the
        // else branch like any non-first row.
        int position = parent.getChildAdapterPosition(view);
        // Both dimensions are read from resources on every call, that is once per item in each
        // layout pass.
        int horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.interest_margin);
        int topBottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.interest_margin_top_bottom);
        if (position == 0) {
            outRect.set(horizontalPadding, topBottomPadding, horizontalPadding, topBottomPadding);
        } else {
            outRect.set(horizontalPadding, 0, horizontalPadding, topBottomPadding);
        }
    }
}
