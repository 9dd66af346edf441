/*
 * Builds a title-less dialog in code with a title line, a horizontal progress bar and a percentage
 * line. Every change to progress or maximum goes through refresh, which rewrites the percentage
 * from the bar's own values, so the progress bar is the only place this state is kept.
 */
package com.rd.xpkuisdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The export dialog: a title, a progress bar and the percentage done. Back (when cancelable)
 * cancels the export through the dialog's OnCancelListener.
 */
public class ExportProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percentView;

    public ExportProgressDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the screen density, e.g. 16 * 2.0 = 32 px on a density-2
        // screen; the cast truncates.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Starts as a 0 to 100 scale, so plain percentages work until setMax changes it.
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(context);
        layout.addView(percentView);
        setContentView(layout);
        // Shows "0%" before any progress arrives, since progress starts at 0 of 100.
        refresh();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        refresh();
    }

    public void setMax(int max) {
        // A max of zero or less is ignored and the old scale is kept, which also keeps refresh's
        // divisor positive.
        if (max > 0) {
            progressBar.setMax(max);
            refresh();
        }
    }

    public void setTotal(int total) {
        setMax(total);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public int getMax() {
        return progressBar.getMax();
    }

    private void refresh() {
        // Integer arithmetic truncates: progress 2 of max 3 gives 200 / 3 = 66%. Math.max guards
        // the division against a zero max.
        int max = Math.max(1, progressBar.getMax());
        percentView.setText(String.format(Locale.US, "%d%%", progressBar.getProgress() * 100 / max));
    }
}
