/*
 * A progress dialog built in code, with a spinner, a label and a button in a vertical column. The
 * cancelled flag links the button to the dismiss listener. A close through the button reports
 * onCancel only, and any other dismiss reports onComplete.
 */
package com.rd.xpkuisdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A "scanning" dialog with a spinner and a cancel button, shown while a long job runs; the job
 * closes it (dismiss) when it ends. The listener hears onCancel when the user cancels and
 * onComplete when the dialog closes without a cancel.
 */
public class ProgressDialog2 extends Dialog {

    public interface Listener {
        void onCancel();

        void onComplete();
    }

    private Listener listener;
    private boolean cancelled;

    public ProgressDialog2(Context context) {
        super(context);
        // Back and outside touches do not close it, so the only ways out are the button and a
        // dismiss from code.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在扫描...");
        layout.addView(text);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss(), because the dismiss listener reads it to hold back
                // onComplete.
                cancelled = true;
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismiss that did not come from the button counts as completion; with no
                // listener set, nothing is reported.
                if (!cancelled && listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
