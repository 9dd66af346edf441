/*
 * Builds one item of a horizontal theme list: a thumbnail loaded from the theme's icon file, a
 * caption showing the theme's path, and a selection mark. A tap on the thumbnail reports the
 * item's position first to the inherited item listener and then to the effect listener. onSelected
 * and onUnselected switch the mark's visibility and the caption background between two colour
 * resources.
 */
package com.rd.xpkuisdk.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.EffectModel;
import com.rd.xpkuisdk.model.ImageLoader;

/**
 * 水平滤镜ITEM
 */

public class FilterItemView extends EffectModel {
 
	
	private ImageView thumbnailView;
	private TextView titleView;
	private ImageView selectedView;
	EffectListener listener;
	private ThemeInfo theme;

	public FilterItemView(Context context, EffectListener listener,
			ThemeInfo theme, int position) {
		super(context, position);
		this.theme = theme;
		this.listener = listener;
		// Uses thumbnailView and titleView, which initView assigns, so initView must already have
		// run when the super constructor returns; otherwise these calls would be made on null
		// views.
		bindData();
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {

		rootView = inflater.inflate(R.layout.xpk_filter_horizontal_item_layout,
				null);
		thumbnailView = (ImageView) rootView
				.findViewById(R.id.iv_item_thubmnail);
		titleView = (TextView) rootView.findViewById(R.id.tv_item_text);
		selectedView = (ImageView) rootView.findViewById(R.id.iv_item_selected);
	}

	private void bindData() {
		ImageLoader.getInstance(context).loadImage(theme.getIconPath(),
				new ImageLoader.ImageSize(166, 166), thumbnailView);
		titleView.setText(theme.getPath());
		thumbnailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemSelect(position);
				}

				if (listener != null) {
					listener.onEffectChanged(position, FilterItemView.this);
				}
			}
		});

	}

 

	@Override
	public void onSelected(int self) {
		selectedView.setVisibility(View.VISIBLE);
		titleView.setBackgroundColor(context.getResources().getColor(R.color.music_text_selected));
	}

	@Override
	public void onUnselected() {
		selectedView.setVisibility(View.INVISIBLE);
		titleView.setBackgroundColor(context.getResources().getColor(R.color.music_text_background));
	}

}
