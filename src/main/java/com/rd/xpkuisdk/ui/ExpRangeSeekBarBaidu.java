/*
 * Long-valued range seek bar spanning 0 to 10000, with its selected color taken from the
 * border-line color resource.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.rd.xpkuisdk.R;

public class ExpRangeSeekBarBaidu extends RangeSeekBarBaidu<Long> {
    public ExpRangeSeekBarBaidu(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.init(0L, 10000L, context);

        selectedColor = getResources().getColor(R.color.borderline_color);

        resetLabelColor();
    }
}
