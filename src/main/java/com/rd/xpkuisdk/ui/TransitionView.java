/*
 * Fixed-size vertical tile for one transition style, with an icon area above a single-line
 * caption. Selecting swaps the icon background to the pressed drawable and recolours the caption.
 * deselect restores the normal drawable and white text but keeps the caption text. The icon image
 * itself is set separately with setIcon and cleared with recycle.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;

public class TransitionView extends LinearLayout {

    private Resources resources = getResources();

    private ImageView iconView;

    private TextView titleView;

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The 3-pixel side margins are raw pixels, unlike the dp sizes around them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CoreUtils.dpToPixel(40),
                CoreUtils.dpToPixel(86));
        params.setMargins(3, 0, 3, 0);
        setLayoutParams(params);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        addView(iconView);
        addView(titleView);
        // The icon is 20 by 71 dp; the caption spans the tile's 40 dp width and is 16 dp high.
        iconView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.dpToPixel(20),
                CoreUtils.dpToPixel(71)));
        iconView.setBackgroundResource(R.drawable.transition_select_n);

        titleView.setLayoutParams(new LinearLayout.LayoutParams(params.width,
                CoreUtils.dpToPixel(16)));
        // Starts unselected, captioned with show_style_item_null.
        titleView.setText(R.string.show_style_item_null);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(resources.getColor(R.color.white));
    }

    /**
     * -1 leaves the tile unchanged, and so does an id that can't be resolved, since any lookup
     * exception is ignored.
     */
    public void selectTitle(int strId) {
        if (strId != -1) {
            try {
                String title = resources.getString(strId);
                selectTitle(title);
            } catch (Exception e) {
            }
        }
    }

    public void selectTitle(String title) {

        iconView.setBackgroundResource(R.drawable.transition_select_p);
        titleView.setText(title);
        titleView.setTextColor(resources.getColor(R.color.auto_tx_color));
    }

    public String getTitle() {
        return (String) titleView.getText();
    }

    /**
     * Changes only the caption text, not the selection look.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void deselect() {
        Resources res = getResources();
        iconView.setBackgroundResource(R.drawable.transition_select_n);
        titleView.setTextColor(res.getColor(R.color.white));
    }


    /** Shows the style's icon (a drawable) in the tile. */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /** Shows a downloaded style's icon (a picture file) in the tile. */
    public void setIcon(android.graphics.Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /** Lets go of the icon picture. */
    public void recycle() {
        // Only the image is cleared; the selection background stays.
        iconView.setImageDrawable(null);
    }
}
