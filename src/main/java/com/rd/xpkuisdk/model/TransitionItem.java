/*
 * Builds one tile of the transition style strip in code and reports a tap to two listeners: first
 * the generic item listener with the tile's position, then the transition listener with the style
 * id. The constructor fills the views that initView creates, so both views must exist before the
 * constructor's body runs. Selection is shown by setting the root view's background, and
 * unselection clears it.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;

/**
 * A transition style of the transition panel's style strip: its icon (a drawable, or for a
 * downloaded style the icon file its text names) above its name. A tap selects it and tells the
 * listener the style id.
 */
public class TransitionItem extends EffectModel {

    /** Told the style id the user picked. */
    public interface TransitionItemListener {
        void onTransitionSelected(int styleId);
    }

    private final LocalizedText info;
    private final TransitionItemListener listener;
    private ImageView iconView;
    private TextView nameView;

    public TransitionItem(Context context, LocalizedText info, int id, TransitionItemListener listener) {
        super(context, id);
        this.info = info;
        this.listener = listener;
        // Relies on initView having already created nameView and iconView; otherwise this line
        // throws.
        nameView.setText(info.getText(context));
        // A non-zero drawable id wins. Only with id 0 is the fallback text read as an icon file
        // path. With neither, the icon stays empty, and a file that can't be decoded gives a null
        // bitmap, which also leaves it empty.
        if (info.getId() != 0) {
            iconView.setImageResource(info.getId());
        } else if (info.getFallbackText() != null) {
            iconView.setImageBitmap(BitmapFactory.decodeFile(info.getFallbackText()));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // As wide as the icon or the name, whichever is wider, with a gap to the next tile.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(CoreUtils.dpToPixel(4), 0, CoreUtils.dpToPixel(4), 0);
        iconView = new ImageView(context);
        // A fixed 50 dp square icon, with the one-line name below it sized to its text.
        layout.addView(iconView, new LinearLayout.LayoutParams(CoreUtils.dpToPixel(50),
                CoreUtils.dpToPixel(50)));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextColor(context.getResources().getColor(R.color.white));
        layout.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generic listener hears first, with the strip position; the style listener
                // hears second, with getId().
                if (itemListener != null) {
                    itemListener.onItemSelect(position);
                }
                if (TransitionItem.this.listener != null) {
                    TransitionItem.this.listener.onTransitionSelected(getId());
                }
            }
        });
        rootView = layout;
    }

    /** The style's name and icon. */
    public LocalizedText getInfo() {
        return info;
    }

    @Override
    public void onSelected(int self) {
        rootView.setBackgroundResource(info.getIconResId());
    }

    @Override
    public void onUnselected() {
        // Resource 0 removes the background set in onSelected.
        rootView.setBackgroundResource(0);
    }
}
