/*
 * Waits until a RelativeLayout is laid out with a nonzero width, then adds one small square marker
 * per entry in positions, placed along the width in proportion to its share of duration. It
 * unregisters itself on that first measured layout, so markers are added once; a layout with zero
 * width leaves it registered for the next pass.
 */
package com.galledor.crazy.panda.album.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.galledor.crazy.panda.util.LogUtils;

import java.util.List;

final class MarkerPlacer implements ViewTreeObserver.OnGlobalLayoutListener {
    final RelativeLayout wrapper;
    final int duration;
    /**
     * Raw list read as ints; each of the first count entries must be an Integer, and count must
     * not exceed its size.
     */
    final List positions;
    final int count;
    final Context context;
    final int markerSize;

    MarkerPlacer(RelativeLayout wrapper, int duration, List positions, int count, Context context, int markerSize) {
        this.wrapper = wrapper;
        this.duration = duration;
        this.positions = positions;
        this.count = count;
        this.context = context;
        this.markerSize = markerSize;
    }

    @Override
    public void onGlobalLayout() {
        int measuredWidth = wrapper.getWidth();
        LogUtils.d("AlbumUtils", "wrapper width=" + measuredWidth + ", duration=" + duration + ", list=" + positions.toString());

        if (measuredWidth > 0) {
            wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(MarkerPlacer.this);

            for (int i = 0; i < count; i++) {
                View marker = new View(context);
                marker.setBackgroundColor(Color.parseColor("#D7225A"));
                RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(markerSize, markerSize);

                int position = (int) positions.get(i);
                // Positions past duration are skipped; a position equal to duration gets a margin
                // of the full width.
                if (position > duration) {
                    continue;
                }

                // Example: duration 60, width 600 px, position 15 gives 15 / 60 * 600 = 150 px;
                // the float math stops 15 / 60 from truncating to 0.
                imParams.leftMargin = (int) (position * 1.0f / duration * measuredWidth);
                marker.setLayoutParams(imParams);

                wrapper.addView(marker);
            }
        }
    }
}
