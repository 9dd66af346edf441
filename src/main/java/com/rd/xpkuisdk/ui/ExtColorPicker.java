/*
 * Stacks a ColorPicker of swatches above a 0 to 100 SeekBar and keeps the last chosen colour and
 * opacity in two fields. A swatch pick, or a drag of the slider by the user, updates its field,
 * and notifyChange then merges both into one ARGB value for the listener. Nothing is reported
 * until a listener is set, and setAlpha moves the slider without reporting.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour swatches with an opacity slider (0 to 100 percent) under them, for the text picture's
 * text and background. Each change reports the colour with the opacity applied to its alpha
 * channel, together with the opacity itself.
 */
public class ExtColorPicker extends LinearLayout {

    private final ColorPicker swatches;
    private final SeekBar alphaBar;
    private ColorPicker.ColorChangeListener listener;
    /**
     * Starts on the first swatch colour at full opacity, so the first slider move reports that
     * colour.
     */
    private int color = ColorPicker.COLORS[0];
    private int alpha = 100;

    public ExtColorPicker(Context context) {
        this(context, null);
    }

    public ExtColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swatches = new ColorPicker(context);
        swatches.setOptionEnabled(false);
        swatches.setColorChangeListener(new ColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int value, boolean down) {
                // Keeps the swatch colour as it is; notifyChange later replaces its alpha byte,
                // and the down flag is not used.
                color = value;
                notifyChange();
            }
        });
        addView(swatches, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alphaBar = new SeekBar(context);
        alphaBar.setMax(100);
        alphaBar.setProgress(alpha);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code, such as setAlpha moving the bar, are ignored so they do
                // not echo back to the listener.
                if (fromUser) {
                    alpha = progress;
                    notifyChange();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(alphaBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setColorChangeListener(ColorPicker.ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the opacity in percent (0 to 100) without reporting it.
     */
    public void setAlpha(int alpha) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(100, alpha));
        alphaBar.setProgress(this.alpha);
    }

    public void setLandscape(boolean landscape) {
        swatches.setLandscape(false);
        setOrientation(VERTICAL);
        if (landscape) {
            // Landscape panels are narrow: the slider goes above the swatches.
            removeView(alphaBar);
            addView(alphaBar, 0);
        }
    }

    private void notifyChange() {
        if (listener != null) {
            // Converts the percentage to a 0 to 255 byte: 50% gives round(127.5) = 128, and 100%
            // gives 255.
            int a = Math.round(alpha * 255 / 100f);
            // Keeps the colour's RGB and puts the computed alpha in the top byte, e.g. 0xffff0000
            // at 50% becomes 0x80ff0000.
            int value = (color & 0x00ffffff) | (a << 24);
            // The listener is called twice per change: once with the opacity in percent, and once
            // in the boolean form the swatches use.
            listener.onColorChanged(value, alpha);
            listener.onColorChanged(value, false);
        }
    }
}
