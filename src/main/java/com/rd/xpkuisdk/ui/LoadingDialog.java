/*
 * Builds a title-less dialog in code with an indeterminate spinner and a message beside it. The
 * message can be replaced while the dialog shows and read back as a string.
 */
package com.rd.xpkuisdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message ("加载中...", "取消中...").
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, used around the dialog and as the gap between spinner and text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }
}
