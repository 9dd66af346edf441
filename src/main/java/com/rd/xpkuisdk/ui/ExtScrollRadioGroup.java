/*
 * RadioGroup that can be inflated from layout attributes and adds no behaviour.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class ExtScrollRadioGroup extends RadioGroup {

    public ExtScrollRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
