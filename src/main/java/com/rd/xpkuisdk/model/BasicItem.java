/*
 * A fixed strip entry whose picture comes from a resource rather than a file. The base constructor
 * calls initView, which inflates the horizontal item layout and finds its three views. This
 * constructor then fills the icon and text from BasicItemInfo and wires the thumbnail tap.
 * onSelected and onUnselected switch between the two icons, show or hide the selected mark and
 * swap the text background colour.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.xpkuisdk.R;

/**
 * A fixed entry of an effect strip (e.g. "download more", "none"): an icon from the resources and
 * a text, laid out like the theme items.
 */
public class BasicItem extends EffectModel {
    /**
     * These view fields must stay without initializers. initView fills them inside the super
     * constructor, and a Java field initializer runs after that call and would reset them to null.
     */
    private ImageView thumbnailView;
    private TextView titleView;
    private ImageView selectedView;
    private final EffectListener listener;
    private final BasicItemInfo info;

    /**
     * The views already exist here because super(...) ran initView. A tap first tells the strip's
     * item listener the current position, then the effect listener, and either listener may be
     * null.
     */
    public BasicItem(Context context, EffectListener listener, BasicItemInfo info, int position) {
        super(context, position);
        this.listener = listener;
        this.info = info;
        thumbnailView.setImageResource(info.getIconId());
        titleView.setText(info.getText());
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read at tap time, so an index set later through setItemIndex is the
                // one reported.
                if (itemListener != null) {
                    itemListener.onItemSelect(BasicItem.this.position);
                }
                if (BasicItem.this.listener != null) {
                    BasicItem.this.listener.onEffectChanged(BasicItem.this.position, BasicItem.this);
                }
            }
        });
    }

    /**
     * Inflated with no parent, so the layout's root params are not applied here; the strip that
     * adds the view sets them.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        rootView = inflater.inflate(R.layout.xpk_filter_horizontal_item_layout, null);
        thumbnailView = (ImageView) rootView.findViewById(R.id.iv_item_thubmnail);
        titleView = (TextView) rootView.findViewById(R.id.tv_item_text);
        selectedView = (ImageView) rootView.findViewById(R.id.iv_item_selected);
    }

    /**
     * Shows the selected mark, the selected icon and the selected text colour. onUnselected
     * restores all three.
     */
    @Override
    public void onSelected(int self) {
        selectedView.setVisibility(View.VISIBLE);
        thumbnailView.setImageResource(info.getSelectedIconId());
        titleView.setBackgroundColor(context.getResources().getColor(R.color.music_text_selected));
    }

    @Override
    public void onUnselected() {
        selectedView.setVisibility(View.INVISIBLE);
        thumbnailView.setImageResource(info.getIconId());
        titleView.setBackgroundColor(context.getResources().getColor(R.color.music_text_background));
    }
}
