/*
 * Builds a hint bubble entirely in code, measures it to fix its size, and shows it in a
 * PopupWindow placed in window coordinates next to an anchor view. The pointer's place along the
 * bubble (arrowPosition) and the point it aims at on the anchor (x) are combined so that the
 * pointer lines up with that point horizontally. Every way of closing goes through the popup's
 * dismiss listener, so the callback fires once per shown hint. When the anchor cannot host a
 * popup, the callback fires at once and null is returned.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One-time usage hints: a dark bubble with a text and a pointer, shown next to the view it is
 * about. A tap anywhere (when cancelable) or on the bubble closes it and tells the callback.
 */
public class HintPopup {

    public interface HintCallback {
        void onHintDismissed();
    }

    /**
     * Private constructor; only the static show method is used.
     */
    private HintPopup() {
    }

    /**
     * @param anchor        the view the hint is about
     * @param above         true to show the bubble above the anchor, false below it
     * @param cancelable    true to close it on a tap anywhere, false only on a tap on the bubble
     * @param offsetDp      gap between anchor and bubble, in dp
     * @param showArrow     whether the bubble has a pointer towards the anchor
     * @param x             where on the anchor the pointer points: a value between -1 and 1 is a
     *                      fraction of the anchor width from its centre, any other value is pixels
     *                      from its left edge
     * @param callback      told once the hint is closed, may be null
     * @param textId        the hint's text
     * @param arrowPosition where the pointer sits along the bubble, 0 (left) to 1 (right)
     */
    public static PopupWindow show(View anchor, boolean above, boolean cancelable, int offsetDp,
                                   boolean showArrow, double x, final HintCallback callback, int textId,
                                   double arrowPosition) {
        // Without a window token the anchor is not attached to a window and no popup can be shown;
        // the callback is still called, so the caller gets the same completion signal as after a
        // real dismissal.
        if (anchor == null || anchor.getWindowToken() == null) {
            if (callback != null) {
                callback.onHintDismissed();
            }
            return null;
        }
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(textId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        int pad = (int) (10 * density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // The pointer text uses the same translucent black, so bubble and pointer read as one
        // shape.
        background.setColor(0xcc000000);
        background.setCornerRadius(6 * density);
        text.setBackgroundDrawable(background);
        TextView arrow = new TextView(context);
        // Triangle glyph pointing towards the anchor: down when the bubble sits above it, up when
        // below.
        arrow.setText(above ? "\u25bc" : "\u25b2");
        arrow.setTextColor(0xcc000000);
        arrow.setTextSize(12);
        arrow.setIncludeFontPadding(false);
        FrameLayout arrowRow = new FrameLayout(context);
        arrowRow.addView(arrow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pointer row goes on the anchor's side of the text: after the text when above, before
        // it when below.
        if (above) {
            bubble.addView(text);
            if (showArrow) {
                bubble.addView(arrowRow);
            }
        } else {
            if (showArrow) {
                bubble.addView(arrowRow);
            }
            bubble.addView(text);
        }
        // Measured without limits before it is shown, so width and height are the bubble's natural
        // size and become the popup's fixed size.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        double ratio = Math.max(0, Math.min(1, arrowPosition));
        // Centres the pointer on the chosen fraction of the bubble and then clamps it inside, e.g.
        // width 200 px, ratio 0.5 and a 20 px pointer give 90.
        int arrowLeft = (int) (width * ratio - arrow.getMeasuredWidth() / 2.0);
        arrow.setTranslationX(Math.max(0, Math.min(width - arrow.getMeasuredWidth(), arrowLeft)));

        final PopupWindow popup = new PopupWindow(bubble, width, height, false);
        // Transparent, so only the rounded bubble and the pointer are visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable false, outside touches do not close it, and only the bubble's click
        // listener does.
        popup.setOutsideTouchable(cancelable);
        popup.setTouchable(true);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onHintDismissed();
                }
            }
        });

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // An x strictly between -1 and 1 is a fraction of the width from the centre: 0.25 on a 400
        // px anchor gives 400 * 0.75 = 300 px. Any other x, including exactly 1, is taken as
        // pixels from the left edge.
        double pointX = Math.abs(x) < 1 ? anchor.getWidth() * (0.5 + x) : x;
        // Shifts the bubble left by the pointer's offset inside it so the pointer lands on pointX,
        // e.g. anchor at 50, pointX 300, width 200 and ratio 0.5 give 250.
        int left = (int) (location[0] + pointX - width * ratio);
        int offset = (int) (offsetDp * density);
        // Above: the bubble's bottom sits offset pixels over the anchor's top. Below: its top sits
        // offset pixels under the anchor's bottom.
        int top = above ? location[1] - height - offset : location[1] + anchor.getHeight() + offset;
        // Negative positions are clamped to 0 at the left and top; right and bottom are not
        // clamped.
        popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, Math.max(0, left), Math.max(0, top));
        return popup;
    }
}
