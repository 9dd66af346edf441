/*
 * Adds spacing around list rows: the header row gets only a bottom gap, while every other row gets
 * the same item margin on its left, right and bottom.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final CinemaVideoListActivity activity;

    ItemSpacingDecoration(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // RecyclerView returns NO_POSITION (-1) for a view without an adapter position, and that
        // case falls into the item branch.
        int position = parent.getChildAdapterPosition(view);
        if(position == 0){
            // Sizes come from dimension resources in pixels and are read on each call.
            int bottomSpacing = activity.getResources().getDimensionPixelSize(R.dimen.video_list_header_margin_bottom);
            outRect.set(0,0,0,bottomSpacing);
        }else{
            int spacing = activity.getResources().getDimensionPixelSize(R.dimen.video_list_item_margin);
            outRect.set(spacing,0,spacing,spacing);
        }
    }
}
