package com.rd.xpkuisdk.model;

import android.content.res.AssetManager;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpkuisdk.R;

/**
 * 视频转场效果。
 */
public abstract class TransitionEffect {

	/**
	 * The effect id is separate from the localization id held by localizedText.
	 */
	private int effectId;
	private LocalizedText localizedText;

	/**
	 * 获得视频转场效果的文案数据对象。
	 */
	public LocalizedText getLocalizedText() {
		return localizedText;
	}

	/**
	 * 获得转场ID.
	 */
	public int getId() {
		return effectId;
	}

	/**
	 * @param effectId
	 *            转场效果ID
	 * @param text
	 *            转场效果文字说明
	 * @param fallbackText
	 *            转场效果备用文字说明
	 */
	public TransitionEffect(int effectId, String text, String fallbackText) {
		// With id and resourceId 0, getText(context) returns the given text and never loads a
		// resource.
		this(effectId, 0, 0, R.drawable.xpk_transition_item_selected, text, fallbackText);
	}

	/**
	 * @param effectId
	 *            转场效果ID
	 * @param id
	 *            多语言ID
	 * @param resourceId
	 *            多语言资源ID
	 */
	public TransitionEffect(int effectId, int id, int resourceId) {
		// The text stays "" until getText is called with a Context, which loads resourceId.
		this(effectId, id, resourceId, R.drawable.xpk_transition_item_selected, "", "");
	}

	/**
	 * @param effectId
	 *            转场效果ID
	 * @param id
	 *            多语言ID
	 * @param resourceId
	 *            多语言资源ID
	 * @param iconResId
	 *            转场效果Icon的ResourceId
	 * @param text
	 *            转场效果文字说明
	 * @param fallbackText
	 *            转场效果备用文字说明
	 */
	public TransitionEffect(int effectId, int id, int resourceId, int iconResId, String text, String fallbackText) {
		super();
		this.effectId = effectId;
		this.localizedText = new LocalizedText(id, resourceId, iconResId, text, fallbackText);
	}

	/**
	 * 获得一个转场。
	 */
	public Transition apply(ImageObject fromImage, ImageObject toImage, AssetManager assetManager) {
		// This passes duration 0, and each subclass decides what 0 means.
		return apply(fromImage, toImage, 0, assetManager);
	}

	/**
	 * 获得一个转场。
	 */
	public Transition apply(ImageObject fromImage, ImageObject toImage, int duration, AssetManager assetManager) {
		// loadAssets runs before every createTransition, so an override must cope with being
		// called repeatedly. The default does nothing.
		loadAssets(assetManager);
		return createTransition(fromImage, toImage, duration);
	}

	protected void loadAssets(AssetManager assetManager) {

	}

	/**
	 * Subclasses build the transition here. Assets are already loaded when this runs.
	 */
	protected abstract Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration);
}
