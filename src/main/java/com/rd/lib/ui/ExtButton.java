package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The title-bar and menu button of the editor screens: a plain Button that greys itself out while
 * disabled.
 */
public class ExtButton extends Button {

    public ExtButton(Context context) {
        super(context);
    }

    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
