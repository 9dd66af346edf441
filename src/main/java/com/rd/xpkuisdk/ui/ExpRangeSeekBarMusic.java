/*
 * Long-valued range seek bar spanning 0 to 10000 whose between, normal, progress and selected
 * colors are loaded from color resources after init, followed by a call to resetLabelColor.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.rd.xpkuisdk.R;

public class ExpRangeSeekBarMusic extends RangeSeekBarBaidu<Long> {

    public ExpRangeSeekBarMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.init(0L, 10000L, context);

        betweenColor = getResources().getColor(R.color.progress_between);
        normalColor = getResources().getColor(R.color.progress_n);
        progressColor = getResources().getColor(R.color.progress_progress);

        selectedColor = getResources().getColor(R.color.borderline_color);

        resetLabelColor();
    }


}
