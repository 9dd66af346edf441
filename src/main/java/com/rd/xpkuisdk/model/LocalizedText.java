package com.rd.xpkuisdk.model;

import android.content.Context;

/**
 * 本地化数据对象。用于包装应用程序中需要展示的多语言文字。
 */
public class LocalizedText {

	private int id;
	private int resourceId;
	private String text;
	private int iconResId = -1;
	private String fallbackText;

	/**
	 * 新实例化 LocalizedText。
	 * 
	 * @param id
	 *            本地化ID
	 * @param resourceId
	 *            本地化文字资源ID。
	 * @param iconResId
	 *            本地化Icon资源ID
	 * @param text
	 *            本地化文字
	 * @param fallbackText
	 *            本地化文字
	 */
	public LocalizedText(int id, int resourceId, int iconResId, String text, String fallbackText) {
		super();
		this.id = id;
		this.resourceId = resourceId;
		this.iconResId = iconResId;
		this.text = text;
		this.fallbackText = fallbackText;
	}

	/**
	 * 新实例化 LocalizedText
	 * 
	 * @param id
	 *            本地化ID
	 * @param text
	 *            文字
	 * @param iconResId
	 *            Icon资源ID
	 */
	public LocalizedText(int id, String text, int iconResId) {
		// resourceId stays 0 and fallbackText stays null, so getText(context) returns this text
		// unchanged.
		this.id = id;
		this.text = text;
		this.iconResId = iconResId;
	}

	/**
	 * 获取本地化ID。
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取文字。
	 */
	public String getText() {
		// Without a Context this returns the stored text, which may be the string last loaded by
		// getText(context).
		return getText(null);
	}

	/**
	 * 获取当前语言环境的文字。
	 */
	public String getText(Context context) {
		// The loaded string overwrites the stored text, so later calls without a Context return
		// it.
		if (context != null && resourceId != 0) {
			text = context.getResources().getString(resourceId);
		}
		return text;
	}

	/**
	 * 获取文字资源ID。
	 */
	public int getResourceId() {
		return resourceId;
	}

	/**
	 * 获取Icon的ResourceId。
	 */
	public int getIconResId() {
		return iconResId;
	}

	/**
	 * 本地化文字
	 */
	public String getFallbackText() {
		return fallbackText;
	}
}
