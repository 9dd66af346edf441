/*
 * Clip-junction tile in a transition strip: an EffectModel whose view is a TransitionView showing
 * a style's icon and name. A click reports the tile's position and value to the inherited
 * listener, then pushes a selected index into the ItemList held by TransitionManager. Selection
 * state is drawn through onSelected and onUnselected, and the stored name is what refresh and
 * onSelected restore.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import android.graphics.BitmapFactory;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.manager.DownloadManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.ui.TransitionView;

/**
 * 分段转场模型
 */
public class SegmentTransitionItem extends EffectModel {

	private TransitionView transitionView;
	private Context context;
	private int index;

	int value;
	private String name;

	public SegmentTransitionItem(Context context, int index, int action, int value) {
		super(context, action);
		this.context = context;
		this.index = index;
		this.value = value;
		// setupView dereferences transitionView, which only initView assigns, so initView must
		// already have run when this line is reached.
		setupView();
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		this.rootView = inflater.inflate(R.layout.xpk_horizontal_item_2, null);
		transitionView = (TransitionView) rootView.findViewById(R.id.iv_horizontal_item_image);
	}

	private void setupView() {
		transitionView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.dpToPixel(40), CoreUtils.dpToPixel(86)));
		transitionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A position of -1 makes the tile ignore clicks.
				if (position != -1) {
					if (listener != null) {
						listener.onItemSelected(position, value);
					}
					// A negative selectIndex falls back to index 1 on the shared selected item.
					if (selectIndex < 0) {
						TransitionManager.getInstance().getSelectedItem().setSelectedIndex(1);
					} else {
						TransitionManager.getInstance().getSelectedItem().setSelectedIndex(selectIndex);
					}

				}
			}
		});
	}

	@Override
	public void setValue(int value) {
		this.value = value;
		// The value itself is passed to setIcon as the icon.
		transitionView.setIcon(value);
	}

	public String getLabel() {
		return transitionView.getTitle();
	}

	/**
	 * setLabel and setTitle only change what is displayed; name keeps its value, so refresh shows
	 * name again.
	 */
	public void setLabel(String label) {
		transitionView.setTitle(label);
	}
	
	public void setTitle(String title) {
		transitionView.setTitle(title);
	}

	/** The name of the style applied at this junction; it is shown as the tile's title. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		transitionView.setTitle(name);
	}

	/** Shows a style's drawable icon. */
	public void setIconRes(int resId) {
		transitionView.setIcon(resId);
	}

	/** Shows the icon of the downloaded style of that name. */
	public void setIconName(String name) {
		DownloadTask task = DownloadManager.getInstance().getTask(name);
		if (task != null && task.getIconPath() != null) {
			transitionView.setIcon(BitmapFactory.decodeFile(task.getIconPath()));
		}
	}

	/** Draws the tile again with its style's name, not selected. */
	public void refresh() {
		transitionView.deselect();
		if (name != null) {
			transitionView.setTitle(name);
		}
	}

	@Override
	public void onSelected(int self) {
		// Falls back to the displayed title when no name has been set.
		transitionView.selectTitle(name != null ? name : transitionView.getTitle());
	}

	@Override
	public void onUnselected() {
		transitionView.deselect();
	}

	@Override
	public void release() {
		transitionView.recycle();
	}
}
