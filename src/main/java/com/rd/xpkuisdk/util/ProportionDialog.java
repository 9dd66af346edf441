/*
 * Builds in code a title-less vertical list of four tappable ratio labels. Each tap records its
 * index in selectedRatio and closes the dialog. A tap outside closes it and leaves the field as it
 * was. The caller and the dialog share state only through that public field.
 */
package com.rd.xpkuisdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.xpkuisdk.R;

/**
 * The storyboard's aspect-ratio picker. A tap on an option stores it in selectedRatio and closes
 * the dialog: 0 square, 1 portrait, 2 landscape, 3 smart (follow the clips). selectedRatio stays
 * -1 when the dialog is closed without a choice; the caller reads it on dismiss and calls reset().
 */
public class ProportionDialog extends Dialog {

    /**
     * Keeps the last choice until reset(), so a reused dialog that is closed by an outside tap
     * still reports the earlier choice unless reset() ran.
     */
    public int selectedRatio = -1;

    public ProportionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int[] labels = {R.string.proportion_square, R.string.proportion_portrait,
                R.string.proportion_landscape, R.string.proportion_smart};
        // 14 dp in pixels, used as padding on all four sides of each option.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each listener captures its own index, in the same order
            // as labels.
            final int ratio = i;
            TextView option = new TextView(context);
            option.setText(labels[i]);
            option.setTextColor(Color.BLACK);
            option.setTextSize(16);
            option.setGravity(Gravity.CENTER);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRatio = ratio;
                    dismiss();
                }
            });
            list.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        // Outside taps dismiss without touching selectedRatio.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Back to "nothing chosen".
     */
    public void reset() {
        selectedRatio = -1;
    }
}
